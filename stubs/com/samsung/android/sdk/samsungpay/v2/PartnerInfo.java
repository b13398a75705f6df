package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Stands in for the Samsung Pay SDK's partner info: the partner's data.
 */
public class PartnerInfo {

    private final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
