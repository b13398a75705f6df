package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.List;

/**
 * Stands in for the Samsung Pay SDK's payment info: what an in-app payment asks for, built by
 * its Builder, with the amount built by Amount.Builder.
 */
public class PaymentInfo {

    String merchantId;
    String merchantName;
    String orderNumber;
    PaymentProtocol paymentProtocol;
    List<SpaySdk.Brand> allowedCardBrands;
    boolean cardHolderNameEnabled;
    boolean recurringEnabled;
    Amount amount;

    public enum PaymentProtocol {
        PROTOCOL_3DS
    }

    public static class Builder {

        private final PaymentInfo info = new PaymentInfo();

        public Builder setMerchantId(String merchantId) {
            info.merchantId = merchantId;
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            info.merchantName = merchantName;
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            info.orderNumber = orderNumber;
            return this;
        }

        public Builder setPaymentProtocol(PaymentProtocol paymentProtocol) {
            info.paymentProtocol = paymentProtocol;
            return this;
        }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> brands) {
            info.allowedCardBrands = brands;
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean enabled) {
            info.cardHolderNameEnabled = enabled;
            return this;
        }

        public Builder setRecurringEnabled(boolean enabled) {
            info.recurringEnabled = enabled;
            return this;
        }

        public Builder setAmount(Amount amount) {
            info.amount = amount;
            return this;
        }

        public PaymentInfo build() {
            return info;
        }
    }

    public static class Amount {

        String currencyCode;
        String itemTotalPrice;
        String shippingPrice;
        String tax;
        String totalPrice;

        public static class Builder {

            private final Amount amount = new Amount();

            public Builder setCurrencyCode(String currencyCode) {
                amount.currencyCode = currencyCode;
                return this;
            }

            public Builder setItemTotalPrice(String itemTotalPrice) {
                amount.itemTotalPrice = itemTotalPrice;
                return this;
            }

            public Builder setShippingPrice(String shippingPrice) {
                amount.shippingPrice = shippingPrice;
                return this;
            }

            public Builder setTax(String tax) {
                amount.tax = tax;
                return this;
            }

            public Builder setTotalPrice(String totalPrice) {
                amount.totalPrice = totalPrice;
                return this;
            }

            public Amount build() {
                return amount;
            }
        }
    }
}
