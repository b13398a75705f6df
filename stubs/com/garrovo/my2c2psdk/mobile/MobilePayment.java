package com.garrovo.my2c2psdk.mobile;

/**
 * Stands in for the 2C2P SDK's base of mobile wallet payments, such as SamsungPayPayment.
 */
public abstract class MobilePayment {
}
