package com.garrovo.my2c2psdk.model;

/**
 * Stands in for the 2C2P SDK's merchant info, which the payment service sends. No service answers
 * here, so the payment screen has none.
 */
public class MerchantInfo {

    private Merchant merchant;

    public Merchant getMerchant() {
        return merchant;
    }

    public static class Merchant {

        private String tradingName;

        public String getTradingName() {
            return tradingName;
        }
    }
}
