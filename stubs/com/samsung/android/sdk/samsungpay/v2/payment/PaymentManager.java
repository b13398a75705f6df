package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.ServiceHelper;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StubConnector;

/**
 * Stands in for the Samsung Pay SDK's payment manager, a device service: startInAppPay connects
 * to the Samsung Pay app's in-app service through PaymentManagerStub. The stand-in has no payment
 * sheet to show, so whatever the binding gives (a failure, no stub or a stub), the stub
 * disconnects and the listener is told that the payment failed.
 */
public class PaymentManager {

    private final PaymentManagerStub stub;

    public interface TransactionInfoListener {
        void onFailure(int errorCode, Bundle errorData);
    }

    public PaymentManager(Context context, PartnerInfo partnerInfo) {
        stub = new PaymentManagerStub(context);
    }

    public void startInAppPay(PaymentInfo paymentInfo, final TransactionInfoListener listener) {
        stub.connectStub(new StubConnector() {
            @Override
            public void onReceivedStub(Object paymentManagerStub) {
                fail(listener);
            }

            @Override
            public void onFailed(ServiceHelper.BindingResult result) {
                fail(listener);
            }
        });
    }

    private void fail(TransactionInfoListener listener) {
        stub.disConnectStub();
        listener.onFailure(SpaySdk.ERROR_SERVICE_UNAVAILABLE, new Bundle());
    }
}
