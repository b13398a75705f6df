/*
 * Handles the Samsung Pay status answer requested by SamsungPayPayment.start(). When Samsung Pay
 * is ready, it builds a 3DS in-app payment request limited to Mastercard and Visa. The merchant
 * name, order number and amounts come from the payment object and SDK settings, and the request is
 * started with a SamsungPayTransactionListener. When Samsung Pay is not ready, it interrupts the
 * payment and can send the user to update or activate Samsung Pay. Failures, unsupported devices
 * and unknown statuses show error "501" through the payment's fragment callback.
 */
package com.garrovo.my2c2psdk.mobile;

import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.common.util.Validator;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

import java.util.ArrayList;

/**
 * Listener for Samsung Pay
 */

final class SamsungPayStatusListener implements StatusListener {

    private SamsungPayPayment payment;
    private final SamsungPay samsungPay;

    SamsungPayStatusListener(SamsungPayPayment samsungPayPayment, SamsungPay mSamsungPay) {
        payment = samsungPayPayment;
        samsungPay = mSamsungPay;
    }

    /**
     * errorCode and errorData are not read, so every failure shows the same payment-failed
     * message.
     */
    @Override
    public final void onFail(final int errorCode, Bundle errorData) {

        payment.callback.showError("501", payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
    }

    @Override
    public final void onSuccess(final int status, final Bundle resultData) {
        switch (status) {
            // Samsung Pay is ready
            case SpaySdk.SPAY_READY:
                try {
                    final PaymentManager paymentManager = new PaymentManager(payment.mContext, payment.createPartnerInfo());
                    final PaymentInfo.Builder builder = new PaymentInfo.Builder()
                            .setMerchantId(payment.m2C2PSDK.merchantID);

                    MerchantInfo merchantInfo = payment.callback.getMerchantInfo();

                    // The merchant ID is the last fallback. The trading name from merchant info
                    // wins when the payment UI is on and that info exists; otherwise a non-empty
                    // samsungPayMerchantName is used. For example, with the payment UI off and an
                    // empty samsungPayMerchantName, the name sent is the merchant ID.
                    String merchantName = payment.m2C2PSDK.merchantID;

                    // With the payment UI, take the merchant name from the merchant info
                    if (payment.m2C2PSDK.paymentUI && merchantInfo != null && merchantInfo.getMerchant() != null) {
                        merchantName = merchantInfo.getMerchant().getTradingName();
                    }

                    // else if SamsungPayMerchantName is not empty then use it as MerchantName
                    else if (Validator.isNotEmpty(payment.m2C2PSDK.samsungPayMerchantName)) {
                        merchantName = payment.m2C2PSDK.samsungPayMerchantName;
                    }

                    builder
                            .setMerchantName(merchantName)
                            .setOrderNumber(payment.m2C2PSDK.uniqueTransactionCode)
                            .setPaymentProtocol(PaymentInfo.PaymentProtocol.PROTOCOL_3DS);

                    ArrayList<SpaySdk.Brand> allowedBrandList = new ArrayList<>();
                    allowedBrandList.add(SpaySdk.Brand.MASTERCARD);
                    allowedBrandList.add(SpaySdk.Brand.VISA);

                    builder.setAllowedCardBrands(allowedBrandList);
                    builder.setCardHolderNameEnabled(true);
                    builder.setRecurringEnabled(false);
                    // The amounts follow the SDK's payment UI setting, as worked out in
                    // SamsungPayPayment.buildAmount.
                    builder.setAmount(payment.buildAmount());

                    final PaymentInfo info = builder.build();

                    // The transaction listener receives both the payment and the manager that
                    // started this transaction.
                    paymentManager.startInAppPay(info, new SamsungPayTransactionListener(payment, paymentManager));
                }
                catch (Exception ex)
                {

                    // Any exception while building or starting the request, including one from the
                    // merchant info lookup, ends in the generic payment-failed error.
                    payment.callback.showError("501", payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
                }
                break;
            // Samsung Pay is not ready
            case SpaySdk.SPAY_NOT_READY:
                // When resultData is null, nothing happens: the payment is not interrupted and no
                // error is shown.
                if (resultData != null) {
                    // Interruption is signalled before the reason is checked, so it happens for
                    // any not-ready status with data, even when the reason is neither an update
                    // nor an activation.
                    payment.callback.onPaymentInterrupted();
                    // Check Error Reason
                    int errorReason = resultData.getInt("errorReason");
                    if (SpaySdk.ERROR_UPDATE_NEEDED == errorReason) {
                        // update Samsung Pay app service
                        samsungPay.goToUpdatePage();
                    } else if (SpaySdk.ERROR_NOT_ACTIVATED == errorReason) {
                        // activate Samsung Pay app service
                        samsungPay.activateSamsungPay();
                    }
                }
                break;
            // Samsung Pay is not supported
            case SpaySdk.SPAY_NOT_SUPPORTED:
            // SPAY_NOT_SUPPORTED and any status not handled above share the device-unsupported
            // error.
            default:

                payment.callback.showError("501", payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_device_unsupported));
        }
    }
}
