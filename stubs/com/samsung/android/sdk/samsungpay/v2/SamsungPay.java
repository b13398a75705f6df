package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stands in for the Samsung Pay SDK's entry point, a device service: the status check runs
 * through PublicMethod; the update page and the activation open the Samsung Pay app's store page
 * and the app itself.
 */
public class SamsungPay {

    private final Context context;
    private final PartnerInfo partnerInfo;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    public void getSamsungPayStatus(final StatusListener listener) {
        new PublicMethod(context, partnerInfo, listener.getClass().getName()) {
            @Override
            public void run(int resultCode, Bundle data) {
                listener.onSuccess(resultCode, data);
            }
        };
    }

    public void goToUpdatePage() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SpaySdk.SPAY_PACKAGE)));
    }

    public void activateSamsungPay() {
        context.startActivity(new Intent(Intent.ACTION_MAIN).setPackage(SpaySdk.SPAY_PACKAGE));
    }
}
