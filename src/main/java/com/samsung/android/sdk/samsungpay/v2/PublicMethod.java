package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

public abstract class PublicMethod {

    int          resultCode;
    Bundle       data;
    public PublicMethod(Context context, PartnerInfo partnerInfo, String callbackclassname) {
        super();
        this.data = new Bundle();

        // Must come before run so resultCode and the errorReason entry are already set.
        this.checkValidity(context, partnerInfo, callbackclassname);
        // run is called from the constructor, so a subclass override runs before that subclass's
        // own field initializers.
        this.run(this.resultCode, this.data);
    }

    abstract public void run(int resultCode, Bundle data);

    // Checks Samsung Pay availability for the partner and stores the outcome for run()
    protected final void checkValidity(Context context, PartnerInfo partnerInfo, String callbackclassname) {
        SpayValidity validity = new SpayValidity(context);
        int spayValidity = validity.getSpayValidity(partnerInfo, callbackclassname);
        validity.setPartnerDefinedSdkApiLevel(partnerInfo.getData());
        this.data.putInt("errorReason", spayValidity);
        this.resultCode = validity.getStatus(spayValidity);
    }
}
