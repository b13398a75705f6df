/*
 * Each setter returns its builder unchanged, and build() hands back the same empty instance that
 * builder was created with, on every call.
 */
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

import java.util.List;

/**
 * Stands in for the Samsung Pay SDK's payment info: what an in-app payment asks for, built by
 * its Builder, with the amount built by Amount.Builder. The stand-in shows no payment sheet, so
 * it keeps none of the values.
 */
public class PaymentInfo {

    public enum PaymentProtocol {
        PROTOCOL_3DS
    }

    public static class Builder {

        private final PaymentInfo info = new PaymentInfo();

        public Builder setMerchantId(String merchantId) {
            return this;
        }

        public Builder setMerchantName(String merchantName) {
            return this;
        }

        public Builder setOrderNumber(String orderNumber) {
            return this;
        }

        public Builder setPaymentProtocol(PaymentProtocol paymentProtocol) {
            return this;
        }

        public Builder setAllowedCardBrands(List<SpaySdk.Brand> brands) {
            return this;
        }

        public Builder setCardHolderNameEnabled(boolean enabled) {
            return this;
        }

        public Builder setRecurringEnabled(boolean enabled) {
            return this;
        }

        public Builder setAmount(Amount amount) {
            return this;
        }

        public PaymentInfo build() {
            return info;
        }
    }

    public static class Amount {

        public static class Builder {

            private final Amount amount = new Amount();

            public Builder setCurrencyCode(String currencyCode) {
                return this;
            }

            public Builder setItemTotalPrice(String itemTotalPrice) {
                return this;
            }

            public Builder setShippingPrice(String shippingPrice) {
                return this;
            }

            public Builder setTax(String tax) {
                return this;
            }

            public Builder setTotalPrice(String totalPrice) {
                return this;
            }

            public Amount build() {
                return amount;
            }
        }
    }
}
