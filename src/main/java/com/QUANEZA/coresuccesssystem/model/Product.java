/*
 * Product record with two roles: a Parcelable value passed between Android components, and a
 * source for FireBaseProductModel through covertToFireBaseModel. The stock amount is stored as a
 * String, while price, pv and orderAmount are ints and checked is a selection flag. The Parcel
 * constructor and writeToParcel must keep the same nine-value order. key is outside that order, so
 * it is lost on a parcel round trip and has to be set again with setKey.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
    /**
     * Neither constructor sets this field and it is not parcelled; only setKey fills it.
     */
    private String key;
    private String code;
    private String name;
    private String imageURL;
    private String lastUpdate;

    private String amount;

    private int price;
    private int orderAmount;
    private int pv;

    private boolean checked;

    public Product() {
    }

    /**
     * The argument order differs from the field order, with amount first and lastUpdate last. key
     * is left null.
     */
    public Product(String amount, String code, String name, String imageURL, int price, int pv, int orderAmount, boolean checked, String lastUpdate) {
        this.amount = amount;
        this.code = code;
        this.name = name;
        this.imageURL = imageURL;
        this.price = price;
        this.pv = pv;
        this.orderAmount = orderAmount;
        this.checked = checked;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Reads in exactly the order writeToParcel writes: amount, code, name, imageURL, price, pv,
     * orderAmount, checked, lastUpdate. Changing one side without the other shifts every later
     * value.
     */
    protected Product(Parcel in) {
        amount = in.readString();
        code = in.readString();
        name = in.readString();
        imageURL = in.readString();
        price = in.readInt();
        pv = in.readInt();
        orderAmount = in.readInt();
        // The flag travels as one byte, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
        lastUpdate = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    /**
     * Passes amount, code, imageURL, key, name, price and pv in that order. orderAmount, checked
     * and lastUpdate are not carried over.
     */
    public FireBaseProductModel covertToFireBaseModel() {
        return new FireBaseProductModel(amount, code, imageURL, key, name, price, pv);
    }

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getKey() {
        return key;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getName() {
        return name;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public int getPrice() {
        return price;
    }

    public int getPv() {
        return pv;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(imageURL);
        dest.writeInt(price);
        dest.writeInt(pv);
        dest.writeInt(orderAmount);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(lastUpdate);
    }
}
