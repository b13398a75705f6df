package com.garrovo.my2c2psdk.model;

import android.content.Context;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.mobile.SamsungPayPayment;

import java.util.ArrayList;

/**
 * Stands in for the 2C2P SDK's merchant payment options: the card option, then Samsung Pay when
 * its status check (MerchantPaymentOption$1) lets it in; the listener gets the list from there.
 * No anonymous class or enum switch here: the compiler would name it MerchantPaymentOption$1.
 */
public class MerchantPaymentOption {

    public interface PaymentOptionListener {
        void onPaymentOptionListReady(ArrayList<PaymentTypeInfo> paymentOptionList);
    }

    final Context mContext;
    final ArrayList<PaymentTypeInfo> mPaymentTypeInfoList = new ArrayList<>();
    final PaymentOptionListener mPaymentOptionListener;
    private final My2c2pSDK sdk;

    public MerchantPaymentOption(Context context, My2c2pSDK sdk, PaymentOptionListener listener) {
        this.mContext = context;
        this.sdk = sdk;
        this.mPaymentOptionListener = listener;
    }

    public void load() {
        mPaymentTypeInfoList.add(new PaymentTypeInfo(PaymentTypeInfo.CREDIT_CARD, mContext.getString(R.string.my2c2pSDK_payment_type_credit_card)));

        PaymentTypeInfo samsungPay = new PaymentTypeInfo(PaymentTypeInfo.SAMSUNG_PAY, "");
        new SamsungPayPayment(mContext, sdk).build().getSamsungPayStatus(new MerchantPaymentOption$1(this, samsungPay));
    }

    public ArrayList<PaymentTypeInfo> getPaymentOptionList() {
        return mPaymentTypeInfoList;
    }
}
