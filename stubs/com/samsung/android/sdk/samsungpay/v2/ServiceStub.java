package com.samsung.android.sdk.samsungpay.v2;

/**
 * Stands in for the Samsung Pay SDK's service stub: connects to and disconnects from a Samsung
 * Pay app service.
 */
public interface ServiceStub {

    void connectStub(StubConnector stubConnector);

    void disConnectStub();
}
