package com.samsung.android.sdk.samsungpay.v2.payment;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stands in for the Samsung Pay app's in-app payment service interface. The stand-in speaks no
 * service protocol: only a binder of this process that holds the interface gives a stub.
 */
interface ISPaymentManager extends IInterface {

    String DESCRIPTOR = "com.samsung.android.sdk.samsungpay.v2.payment.ISPaymentManager";

    class Stub {

        static ISPaymentManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISPaymentManager ? (ISPaymentManager) local : null;
        }
    }
}
