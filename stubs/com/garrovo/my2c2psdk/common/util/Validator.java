package com.garrovo.my2c2psdk.common.util;

/**
 * Stands in for the 2C2P SDK's validator: whether a value is given.
 */
public class Validator {

    public static boolean isNotEmpty(Object value) {
        return value != null && value.toString().length() > 0;
    }
}
