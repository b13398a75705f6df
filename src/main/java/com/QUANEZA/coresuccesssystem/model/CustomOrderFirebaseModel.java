/*
 * Holds one order line as a product model, an amount and a subtotal, with a no-argument
 * constructor and a getter and setter per field so it can be built empty and filled in. Nothing
 * here derives subTotal from amount or the product's price, so callers must keep the three values
 * consistent.
 */
package com.QUANEZA.coresuccesssystem.model;

public class CustomOrderFirebaseModel {
    private int subTotal;
    private FireBaseProductModel product;
    private int amount;

    public CustomOrderFirebaseModel() {
    }

    public CustomOrderFirebaseModel(int subTotal, FireBaseProductModel product, int amount) {
        this.subTotal = subTotal;
        this.product = product;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public FireBaseProductModel getProduct() {
        return product;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProduct(FireBaseProductModel product) {
        this.product = product;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }
}
