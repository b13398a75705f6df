package com.garrovo.my2c2psdk.model;

import android.content.Context;
import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.mobile.SamsungPayPayment;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

import java.util.ArrayList;

/**
 * Stands in for the 2C2P SDK's merchant payment options: the card option, then Samsung Pay when
 * its status check lets it in; the listener gets the list from there.
 */
public class MerchantPaymentOption {

    public interface PaymentOptionListener {
        void onPaymentOptionListReady(ArrayList<PaymentTypeInfo> paymentOptionList);
    }

    private final Context mContext;
    private final ArrayList<PaymentTypeInfo> mPaymentTypeInfoList = new ArrayList<>();
    private final PaymentOptionListener mPaymentOptionListener;
    private final My2c2pSDK sdk;

    public MerchantPaymentOption(Context context, My2c2pSDK sdk, PaymentOptionListener listener) {
        this.mContext = context;
        this.sdk = sdk;
        this.mPaymentOptionListener = listener;
    }

    public void load() {
        mPaymentTypeInfoList.add(new PaymentTypeInfo(PaymentTypeInfo.CREDIT_CARD, mContext.getString(R.string.my2c2pSDK_payment_type_credit_card)));

        final PaymentTypeInfo paymentTypeInfo = new PaymentTypeInfo(PaymentTypeInfo.SAMSUNG_PAY, "");
        new SamsungPayPayment(mContext, sdk).build().getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(final int status, final Bundle resultData) {
                switch (status) {
                    // Samsung Pay is not ready
                    case SpaySdk.SPAY_NOT_READY:
                        if (resultData != null) {
                            int errorReason = resultData.getInt("errorReason");
                            if (SpaySdk.ERROR_UPDATE_NEEDED == errorReason) {
                                // Set the Update Message as what Will be displayed In the Payment Selection Option
                                paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_update_samsung_pay));
                            } else if (SpaySdk.ERROR_NOT_ACTIVATED == errorReason) {
                                // Set the Activate Message as what Will be displayed In the Payment Selection Option
                                paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_activate_samsung_pay));
                            }

                            mPaymentTypeInfoList.add(paymentTypeInfo);
                        }

                        break;

                    // Samsung Pay is ready
                    case SpaySdk.SPAY_READY:
                        // Set the Pay Message as what Will be displayed In the Payment Selection Option
                        paymentTypeInfo.setPaymentTypeTitle(mContext.getString(R.string.my2c2pSDK_payment_type_pay_samsung_pay));
                        mPaymentTypeInfoList.add(paymentTypeInfo);
                        break;

                    default:
                        // Do Nothing
                        break;
                }

                mPaymentOptionListener.onPaymentOptionListReady(getPaymentOptionList());
            }

            @Override
            public void onFail(final int errorCode, final Bundle errorData) {
                mPaymentOptionListener.onPaymentOptionListReady(getPaymentOptionList());
            }
        });
    }

    public ArrayList<PaymentTypeInfo> getPaymentOptionList() {
        return mPaymentTypeInfoList;
    }
}
