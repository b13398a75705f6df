package com.samsung.android.sdk.samsungpay.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stands in for the Samsung Pay SDK's service helper: binds to a service of the Samsung Pay app
 * by its action and hands the binder, or the failure to bind, to a callback.
 */
public class ServiceHelper {

    public enum BindingResult {
        BIND_FAILED
    }

    public interface ServiceCallback {
        void onFailed(BindingResult result);

        void onReceived(IBinder binder);
    }

    private final Context context;
    private IBinder binder;
    private ServiceConnection connection;

    public ServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Whether a service binder is held.
     */
    protected boolean hasServiceBinder() {
        return binder != null;
    }

    protected IBinder getServiceBinder() {
        return binder;
    }

    /**
     * Binds to the Samsung Pay app's service with this action.
     */
    protected void bindService(final ServiceCallback callback, String action) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = service;
                callback.onReceived(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
            }
        };

        Intent intent = new Intent(action).setPackage(SpaySdk.SPAY_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            callback.onFailed(BindingResult.BIND_FAILED);
        }
    }

    /**
     * Unbinds from the service.
     */
    protected void unbindService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        binder = null;
    }
}
