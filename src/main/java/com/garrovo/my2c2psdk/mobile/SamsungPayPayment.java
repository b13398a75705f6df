/*
 * Creates the Samsung Pay client for in-app payment and works out the amounts to charge, either
 * from the SDK settings or from the supplied Samsung Pay price info. start() builds a client and
 * asks it for its status. The answer goes to SamsungPayStatusListener, which calls back into
 * createPartnerInfo and buildAmount to build the payment request. Errors are reported through the
 * fragment callback. The callback and the price info are set only by the three-argument
 * constructor; the two-argument one leaves both null.
 */
package com.garrovo.my2c2psdk.mobile;

import android.content.Context;
import android.os.Bundle;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.model.Country;
import com.garrovo.my2c2psdk.model.MobilePaymentInfo;
import com.garrovo.my2c2psdk.ui.PaymentFragment;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentInfo;

/**
 * Class for SamsungPay payment
 */

public class SamsungPayPayment extends MobilePayment {

    Context mContext;
    My2c2pSDK m2C2PSDK;
    PaymentFragment callback;
    private MobilePaymentInfo.SamsungPayInfo mSamsungPayInfo;

    public SamsungPayPayment(Context context, My2c2pSDK sdk2C2P) {
        this.mContext = context;
        this.m2C2PSDK = sdk2C2P;
    }

    public SamsungPayPayment(final PaymentFragment callback, final My2c2pSDK my2c2pSDK, final MobilePaymentInfo.SamsungPayInfo samsungPayInfo) {
        this.callback = callback;
        this.mContext = callback.getActivity();
        this.m2C2PSDK = my2c2pSDK;
        this.mSamsungPayInfo = samsungPayInfo;
    }

    private SamsungPay createSamsungPay() {
        return new SamsungPay(mContext, createPartnerInfo());
    }

    /**
     * The bundle marks the partner as an in-app payment service under the SDK's Samsung Pay
     * service id; the status listener builds its PaymentManager from this same partner info.
     */
    final PartnerInfo createPartnerInfo() {
        Bundle samsungPayBundle = new Bundle();
        samsungPayBundle.putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString());
        return new PartnerInfo(m2C2PSDK.samsungPayServiceId, samsungPayBundle);
    }

    /**
     * Without the payment UI, item total and total both become String.valueOf of the SDK amount,
     * and shipping and tax are "0.00". With the payment UI, the four prices come from
     * mSamsungPayInfo. For example, payment UI on with no Samsung Pay info gives "0.00" for all
     * four.
     */
    final PaymentInfo.Amount buildAmount() {
        // Optional fields default to 0.00
        String itemPrice ="0.00";
        String shipptingPrice ="0.00";
        String taxPrice ="0.00";
        String totalPrice ="0.00";
        if(mSamsungPayInfo != null){
            itemPrice = mSamsungPayInfo.getItemTotalPrice();
        }
        if(mSamsungPayInfo != null){
            shipptingPrice = mSamsungPayInfo.getShippingPrice();
        }
        if(mSamsungPayInfo != null){
            taxPrice = mSamsungPayInfo.getTax();
        }
        if(mSamsungPayInfo != null){
            totalPrice = mSamsungPayInfo.getTotalPrice();
        }
         return new PaymentInfo.Amount.Builder()
                .setCurrencyCode(Country.getcurrency(m2C2PSDK.currencyCode))
                .setItemTotalPrice(!m2C2PSDK.paymentUI? String.valueOf(m2C2PSDK.amount) : itemPrice)
                .setShippingPrice(!m2C2PSDK.paymentUI ? "0.00" : shipptingPrice)
                .setTax(!m2C2PSDK.paymentUI ? "0.00" : taxPrice)
                .setTotalPrice( !m2C2PSDK.paymentUI ? String.valueOf(m2C2PSDK.amount): totalPrice)
                .build();
    }

    /**
     * Returns a new client without querying its status, unlike start().
     */
    public SamsungPay build() {
        return createSamsungPay();
    }

    /**
     * The status result arrives in SamsungPayStatusListener. An exception thrown while issuing the
     * query is shown through the callback as error "501".
     */
    public final void start() {
        SamsungPay mSamsungPay = createSamsungPay();
        try {
            // Make the call
            mSamsungPay.getSamsungPayStatus(new SamsungPayStatusListener(this, mSamsungPay));
        } catch (Exception e) {
            callback.showError("501", mContext.getResources().getString(R.string.my2c2pSDK_err_samsung_pay_payment_failed));
        }
    }
}
