package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stands in for the Samsung Pay SDK's validity check, which PublicMethod runs: the reason comes
 * from the Samsung Pay app on this device. Not installed: not supported. Installed with a version
 * code under MIN_VERSION_CODE: needs an update. Installed but disabled: not activated. Else ready.
 */
class SpayValidity {

    static final int MIN_VERSION_CODE = 1;

    private final Context context;

    SpayValidity(Context context) {
        this.context = context;
    }

    int getSpayValidity(PartnerInfo partnerInfo, String callerName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(SpaySdk.SPAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return SpaySdk.ERROR_NOT_INSTALLED;
        }

        if (info.versionCode < MIN_VERSION_CODE) {
            return SpaySdk.ERROR_UPDATE_NEEDED;
        }
        if (info.applicationInfo != null && !info.applicationInfo.enabled) {
            return SpaySdk.ERROR_NOT_ACTIVATED;
        }
        return SpaySdk.ERROR_NONE;
    }

    /**
     * The stand-in checks no API level, so the partner's level is not kept.
     */
    void setPartnerDefinedSdkApiLevel(Bundle data) {
    }

    /**
     * The status code for a reason from getSpayValidity.
     */
    int getStatus(int validity) {
        switch (validity) {
            case SpaySdk.ERROR_NONE:
                return SpaySdk.SPAY_READY;
            case SpaySdk.ERROR_UPDATE_NEEDED:
            case SpaySdk.ERROR_NOT_ACTIVATED:
                return SpaySdk.SPAY_NOT_READY;
            default:
                return SpaySdk.SPAY_NOT_SUPPORTED;
        }
    }
}
