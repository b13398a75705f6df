/*
 * Parcelable order line that pairs a Product with an amount and a subtotal so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle subTotal,
 * product and amount in the same order. CREATOR connects the two when the system rebuilds
 * instances, one at a time or as arrays.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductList implements Parcelable {
    private int subTotal;
    private Product product;
    private int amount;

    public OrderProductList(int _subTotal, Product _product, int _amount) {
        this.subTotal = _subTotal;
        this.product = _product;
        this.amount = _amount;
    }

    protected OrderProductList(Parcel in) {
        this.subTotal = in.readInt();
        // Passing Product's class loader lets the parcel find Product.CREATOR when it rebuilds the
        // nested product. A product written as null comes back null.
        this.product = in.readParcelable(Product.class.getClassLoader());
        this.amount = in.readInt();
    }

    public int getAmount() {
        return amount;
    }

    public Product getProduct() {
        return product;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public static final Creator<OrderProductList> CREATOR = new Creator<OrderProductList>() {
        @Override
        public OrderProductList createFromParcel(Parcel in) {
            return new OrderProductList(in);
        }

        @Override
        public OrderProductList[] newArray(int size) {
            return new OrderProductList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subTotal);
        // Writes the product's class name followed by its own fields, which is the layout
        // readParcelable expects on the reading side.
        dest.writeParcelable(product, flags);
        dest.writeInt(amount);
    }
}
