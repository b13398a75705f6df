package com.samsung.android.sdk.samsungpay.v2;

/**
 * Stands in for the Samsung Pay SDK's stub connector: it gets the service stub (null when the
 * service gave none) or the binding failure.
 */
public interface StubConnector {

    void onReceivedStub(Object stub);

    void onFailed(ServiceHelper.BindingResult result);
}
