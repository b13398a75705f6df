/*
 * Holds the four Samsung Pay prices as given strings; nothing parses, checks or totals them.
 */
package com.garrovo.my2c2psdk.model;

/**
 * Stands in for the 2C2P SDK's mobile payment info: the prices a Samsung Pay payment shows.
 */
public class MobilePaymentInfo {

    public static class SamsungPayInfo {

        private final String itemTotalPrice;
        private final String shippingPrice;
        private final String tax;
        private final String totalPrice;

        public SamsungPayInfo(String itemTotalPrice, String shippingPrice, String tax, String totalPrice) {
            this.itemTotalPrice = itemTotalPrice;
            this.shippingPrice = shippingPrice;
            this.tax = tax;
            this.totalPrice = totalPrice;
        }

        public String getItemTotalPrice() {
            return itemTotalPrice;
        }

        public String getShippingPrice() {
            return shippingPrice;
        }

        public String getTax() {
            return tax;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
