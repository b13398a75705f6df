package com.garrovo.my2c2psdk.model;

import java.util.Currency;
import java.util.Locale;

/**
 * Stands in for the 2C2P SDK's country data: the currency code for an ISO 4217 number.
 */
public class Country {

    /**
     * e.g. "764" gives "THB"; an unknown number gives null.
     */
    public static String getcurrency(String numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (String.format(Locale.US, "%03d", currency.getNumericCode()).equals(numericCode)) {
                return currency.getCurrencyCode();
            }
        }
        return null;
    }
}
