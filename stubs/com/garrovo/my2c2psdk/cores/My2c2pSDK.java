/*
 * A request that travels to the payment screen as a Parcelable; the Parcel constructor reads the
 * fields in the same order that writeToParcel writes them, so adding or moving a field means
 * changing both, or every later field is misread.
 */
package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the 2C2P SDK's request, a payment service's: what the merchant app sets for the
 * payment screen (My3DSActivity), which it reaches in an Intent. The key is kept as given.
 */
public class My2c2pSDK implements Parcelable {

    public enum PaymentOption {
        CREDIT_CARD_INSTALLMENT
    }

    public final String key;
    public boolean productionMode;
    public boolean paymentUI;
    public String merchantID;
    public String secretKey;
    public String uniqueTransactionCode;
    public String desc;
    public double amount;
    public String currencyCode;
    public PaymentOption paymentOption;
    public String interestType;
    public boolean enableStoreCard;
    public String storedCardUniqueID;
    public String samsungPayServiceId;
    public String samsungPayMerchantName;

    public My2c2pSDK(String key) {
        this.key = key;
    }

    protected My2c2pSDK(Parcel in) {
        key = in.readString();
        productionMode = in.readByte() != 0;
        paymentUI = in.readByte() != 0;
        merchantID = in.readString();
        secretKey = in.readString();
        uniqueTransactionCode = in.readString();
        desc = in.readString();
        amount = in.readDouble();
        currencyCode = in.readString();
        paymentOption = (PaymentOption) in.readSerializable();
        interestType = in.readString();
        enableStoreCard = in.readByte() != 0;
        storedCardUniqueID = in.readString();
        samsungPayServiceId = in.readString();
        samsungPayMerchantName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeByte((byte) (productionMode ? 1 : 0));
        dest.writeByte((byte) (paymentUI ? 1 : 0));
        dest.writeString(merchantID);
        dest.writeString(secretKey);
        dest.writeString(uniqueTransactionCode);
        dest.writeString(desc);
        dest.writeDouble(amount);
        dest.writeString(currencyCode);
        dest.writeSerializable(paymentOption);
        dest.writeString(interestType);
        dest.writeByte((byte) (enableStoreCard ? 1 : 0));
        dest.writeString(storedCardUniqueID);
        dest.writeString(samsungPayServiceId);
        dest.writeString(samsungPayMerchantName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<My2c2pSDK> CREATOR = new Creator<My2c2pSDK>() {
        @Override
        public My2c2pSDK createFromParcel(Parcel in) {
            return new My2c2pSDK(in);
        }

        @Override
        public My2c2pSDK[] newArray(int size) {
            return new My2c2pSDK[size];
        }
    };
}
