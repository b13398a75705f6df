package com.samsung.android.sdk.samsungpay.v2;

/**
 * Stands in for the Samsung Pay SDK's constants: the status codes that StatusListener.onSuccess
 * reports, the reasons that come with them under "errorReason", the service type and card brands.
 */
public abstract class SpaySdk {

    /** The Samsung Pay app, the device service that every check and payment goes through. */
    public static final String SPAY_PACKAGE = "com.samsung.android.spay";

    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;

    public static final int ERROR_NONE = 0;
    /** The Samsung Pay app is not installed. */
    public static final int ERROR_NOT_INSTALLED = -1;
    /** The in-app payment service could not be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -2;
    /** The Samsung Pay app needs an update. */
    public static final int ERROR_UPDATE_NEEDED = -357;
    /** The Samsung Pay app is not activated. */
    public static final int ERROR_NOT_ACTIVATED = -356;

    public enum ServiceType {
        INAPP_PAYMENT
    }

    public enum Brand {
        MASTERCARD, VISA
    }
}
