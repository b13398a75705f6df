package com.garrovo.my2c2psdk.model;

/**
 * Stands in for the 2C2P SDK's payment type: one option of the payment screen and its title.
 */
public class PaymentTypeInfo {

    public static final int CREDIT_CARD = 1;
    public static final int SAMSUNG_PAY = 2;

    private final int paymentType;
    private String paymentTypeTitle;

    public PaymentTypeInfo(int paymentType, String paymentTypeTitle) {
        this.paymentType = paymentType;
        this.paymentTypeTitle = paymentTypeTitle;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeTitle() {
        return paymentTypeTitle;
    }

    public void setPaymentTypeTitle(String paymentTypeTitle) {
        this.paymentTypeTitle = paymentTypeTitle;
    }
}
