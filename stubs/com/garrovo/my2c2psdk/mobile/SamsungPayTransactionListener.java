package com.garrovo.my2c2psdk.mobile;

import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;

/**
 * Stands in for the 2C2P SDK's listener of a Samsung Pay in-app payment: a failure shows the
 * payment-failed error on the payment screen.
 */
final class SamsungPayTransactionListener implements PaymentManager.TransactionInfoListener {

    private final SamsungPayPayment payment;

    SamsungPayTransactionListener(SamsungPayPayment payment, PaymentManager paymentManager) {
        this.payment = payment;
    }

    @Override
    public void onFailure(int errorCode, Bundle errorData) {
        payment.callback.showError("501", payment.mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
    }
}
