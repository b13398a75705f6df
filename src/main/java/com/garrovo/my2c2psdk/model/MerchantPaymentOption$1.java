package com.garrovo.my2c2psdk.model;

import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

class MerchantPaymentOption$1 implements StatusListener {
  final MerchantPaymentOption option;
  private final PaymentTypeInfo paymentTypeInfo;

  MerchantPaymentOption$1(MerchantPaymentOption option, PaymentTypeInfo paymentTypeInfo) {
    this.option = option;
    this.paymentTypeInfo = paymentTypeInfo;
  }

  @Override
  public void onSuccess(final int status, final Bundle resultData) {
    switch (status) {
      // Samsung Pay is not ready
      case 1:
        if (resultData != null) {
          int errorReason = resultData.getInt("errorReason");
          if (-357 == errorReason) {
            // Set the Update Message as what Will be displayed In the Payment Selection Option
            paymentTypeInfo.setPaymentTypeTitle(option.mContext.getString(R.string.my2c2pSDK_payment_type_update_samsung_pay));
          } else if (-356 == errorReason) {
            // Set the Activate Message as what Will be displayed In the Payment Selection Option
            paymentTypeInfo.setPaymentTypeTitle(option.mContext.getString(R.string.my2c2pSDK_payment_type_activate_samsung_pay));
          }

          option.mPaymentTypeInfoList.add(paymentTypeInfo);
        }

        break;

      // Samsung Pay is ready
      case 2:
        // Set the Pay Message as what Will be displayed In the Payment Selection Option
        paymentTypeInfo.setPaymentTypeTitle(option.mContext.getString(R.string.my2c2pSDK_payment_type_pay_samsung_pay));
        option.mPaymentTypeInfoList.add(paymentTypeInfo);
        break;

      default:
        // Do Nothing
        break;
    }

    option.mPaymentOptionListener.onPaymentOptionListReady(option.getPaymentOptionList());
  }

  @Override
  public void onFail(final int errorCode, final Bundle errorData) {
    option.mPaymentOptionListener.onPaymentOptionListReady(option.getPaymentOptionList());
  }
}
