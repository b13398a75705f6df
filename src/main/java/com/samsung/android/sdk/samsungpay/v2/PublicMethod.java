package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

public abstract class PublicMethod {

    int          b;
    Bundle       a;
    public PublicMethod(Context context, PartnerInfo PartnerInfo, String callbackclassname) {
        super();
        this.a = new Bundle();

        // Must come before run so b and the errorReason entry are already set.
        this.a(context, PartnerInfo, callbackclassname);
        // run is called from the constructor, so a subclass override runs before that subclass's
        // own field initializers.
        this.run(this.b, this.a);
    }

    abstract public void run(int resultCode, Bundle data);

    // Checks Samsung Pay availability for the partner and stores the outcome for run()
    protected final void a(Context context, PartnerInfo PartnerInfo, String callbackclassname) {
        SpayValidity validity = new SpayValidity(context);
        int spayValidity = validity.getSpayValidity(PartnerInfo, callbackclassname);
        validity.setPartnerDefinedSdkApiLevel(PartnerInfo.getData());
        this.a.putInt("errorReason", spayValidity);
        this.b = validity.a(spayValidity);
    }
}
