package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Stands in for the Samsung Pay SDK's status listener: onSuccess gets one of SpaySdk's status
 * codes, with the reason under "errorReason" in the bundle.
 */
public interface StatusListener {

    void onSuccess(int status, Bundle data);

    void onFail(int errorCode, Bundle errorData);
}
