package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.samsung.android.sdk.samsungpay.v2.ServiceHelper;
import com.samsung.android.sdk.samsungpay.v2.ServiceStub;
import com.samsung.android.sdk.samsungpay.v2.StubConnector;

final class PaymentManagerStub extends ServiceHelper implements ServiceStub {
    private static final String TAG = "SPAYSDK:PayManagerStub";
    private ISPaymentManager paymentManagerStub = null;
    StubConnector b;
    ServiceHelper.ServiceCallback c;
    
    @Nullable
    private ISPaymentManager createStub(IBinder binder) {
        // Only warns; asInterface still runs and returns null for a null binder.
        if(!this.a()) {
            Log.w(TAG, "service binder is null.");
        }

        this.paymentManagerStub = ISPaymentManager.Stub.asInterface(binder);
        return this.paymentManagerStub;
    }
    
    private void releaseStub() {
        this.paymentManagerStub = null;
    }
    
    PaymentManagerStub(Context context) {
        super(context);
        this.c = new ServiceHelper.ServiceCallback() {
            public void onFailed(ServiceHelper.BindingResult result) {
                PaymentManagerStub.this.b.onFailed(result);
            }
            
            public void onReceived(IBinder binder) {
                PaymentManagerStub.this.createStub(binder);
                PaymentManagerStub.this.b.onReceivedStub(PaymentManagerStub.this.paymentManagerStub);
            }
        };
    }
    
    public void connectStub(StubConnector stubConnector) {
        // Reuse the cached stub without binding again.
        if(this.e()) {
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else if(this.a()) {
            this.paymentManagerStub = this.createStub(this.getServiceBinder());
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else {
            // Bind to the in-app payment service; the stub is delivered through the callback
            this.b = stubConnector;
            this.a(this.c, "com.samsung.android.spay.sdk.v2.service.InAppService");
        }
        
    }
    
    public void disConnectStub() {
        // Clear the cached stub first so e() is false and the next connectStub does not reuse it.
        this.releaseStub();
        this.c();
    }
    
    protected boolean e() {
        return this.paymentManagerStub != null;
    }
    
    /**
     * May return null; callers must check before use.
     */
    @Nullable
    protected ISPaymentManager f() {
        if(this.paymentManagerStub == null) {
            Log.w(TAG, "ISPaymentManager is null.");
        }
        
        return this.paymentManagerStub;
    }
}
