/*
 * Hands an ISPaymentManager stub to a StubConnector in one of three ways: it reuses the cached
 * stub, builds one from a service binder that already exists, or binds to the in-app service and
 * delivers the stub when serviceCallback receives the binder. disConnectStub clears the shared
 * cached stub and unbinds.
 */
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
    /**
     * Assigned only on the binding path of connectStub, so the callback reports to the connector
     * from the most recent bind request.
     */
    StubConnector stubConnector;
    ServiceHelper.ServiceCallback serviceCallback;
    
    @Nullable
    private ISPaymentManager createStub(IBinder binder) {
        // This check only logs, and asInterface still runs with the given binder.
        if(!this.hasServiceBinder()) {
            Log.w(TAG, "service binder is null.");
        }

        // Caching the stub here lets later connectStub calls take the hasStub path.
        this.paymentManagerStub = ISPaymentManager.Stub.asInterface(binder);
        return this.paymentManagerStub;
    }
    
    private void releaseStub() {
        this.paymentManagerStub = null;
    }
    
    PaymentManagerStub(Context context) {
        super(context);
        this.serviceCallback = new ServiceHelper.ServiceCallback() {
            public void onFailed(ServiceHelper.BindingResult result) {
                PaymentManagerStub.this.stubConnector.onFailed(result);
            }
            
            public void onReceived(IBinder binder) {
                // The next line reads the field that createStub filled in, not its return value.
                PaymentManagerStub.this.createStub(binder);
                PaymentManagerStub.this.stubConnector.onReceivedStub(PaymentManagerStub.this.paymentManagerStub);
            }
        };
    }
    
    public void connectStub(StubConnector stubConnector) {
        if(this.hasStub()) {
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else if(this.hasServiceBinder()) {
            this.paymentManagerStub = this.createStub(this.getServiceBinder());
            stubConnector.onReceivedStub(this.paymentManagerStub);
        } else {
            // Bind to the in-app payment service; the stub is delivered through the callback
            this.stubConnector = stubConnector;
            this.bindService(this.serviceCallback, "com.samsung.android.spay.sdk.v2.service.InAppService");
        }
        
    }
    
    public void disConnectStub() {
        // Clear the cached stub first so hasStub() is false and the next connectStub does not reuse it.
        this.releaseStub();
        this.unbindService();
    }
    
    protected boolean hasStub() {
        return this.paymentManagerStub != null;
    }
    
    @Nullable
    protected ISPaymentManager getStub() {
        // A null stub is only logged and then returned, so callers must check for null.
        if(this.paymentManagerStub == null) {
            Log.w(TAG, "ISPaymentManager is null.");
        }
        
        return this.paymentManagerStub;
    }
}
