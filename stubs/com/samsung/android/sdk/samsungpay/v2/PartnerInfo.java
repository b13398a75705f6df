package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Stands in for the Samsung Pay SDK's partner info: the partner's service id and its data.
 */
public class PartnerInfo {

    private final String serviceId;
    private final Bundle data;

    public PartnerInfo(String serviceId, Bundle data) {
        this.serviceId = serviceId;
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
