package com.QUANEZA.coresuccesssystem.model;

/**
 * Product as written into an order on Firebase: only the listed product's own fields, without
 * the picked amount or the checked state.
 */
public class FireBaseProductModel {
    private String amount;
    private String code;
    private String imageURL;
    private String key;
    private String name;

    private int price;
    private int pv;

    public FireBaseProductModel(String amount, String code, String imageURL, String key, String name, int price, int pv) {
        this.amount = amount;
        this.code = code;
        this.imageURL = imageURL;
        this.key = key;
        this.name = name;
        this.price = price;
        this.pv = pv;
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

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getPv() {
        return pv;
    }
}
