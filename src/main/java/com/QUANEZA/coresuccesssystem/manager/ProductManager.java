/*
 * A lazily created, process-wide holder for the product list. Callers put the list in with
 * setProducts. getProductWithOrderAmountMoreThanZero filters that same list down to the ordered
 * items, and clearOrder resets the pick state on the same Product objects after an order.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.Product;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class ProductManager {

    // Singleton
    private static ProductManager instance = null;
    private ProductManager(){
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * The first call builds the instance and takes its context from Contextor, which
     * MainApplication initializes in onCreate. The creation is not synchronized.
     */
    public static ProductManager getInstance(){
        if (instance == null) {
            instance = new ProductManager();
        }
        return instance;
    }

    // Attributes here
    private Context mContext;
    private ArrayList<Product> products = new ArrayList<>();

    /**
     * Unchecks every product and sets its order amount back to 0, after an order is done.
     */
    public void clearOrder() {
        for (Product p : products) {
            p.setChecked(false);
            p.setOrderAmount(0);
        }
    }

    public ArrayList<Product> getProductWithOrderAmountMoreThanZero() {
        // This is a new list each call, but it holds the same Product objects in their original
        // order. For order amounts 0, 2 and 1, it returns the second and third products.
        ArrayList<Product> ordered = new ArrayList<>();
        for (Product p : products) {
            if (p.getOrderAmount() > 0)
                ordered.add(p);
        }
        return ordered;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        // The caller's list is kept by reference, so later changes to it are seen here.
        this.products = products;
    }
}
