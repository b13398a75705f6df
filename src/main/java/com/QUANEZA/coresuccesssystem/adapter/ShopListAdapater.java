/*
 * Lists the products held by ProductManager as checkable rows and keeps OrderManager's order lines
 * in step with what the user checks and how many they choose. Row callbacks arrive through one
 * shared listener with the row position, which is mapped back to a product. Each change copies the
 * order list, edits the copy, stores it with setLists and then calls calculatePrice. An attached
 * FooterShopView is refreshed after order changes and slid in or out when the order fills or
 * empties, and the onBind flag marks the span of onBindViewHolder.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.manager.ProductManager;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.QUANEZA.coresuccesssystem.model.Product;
import com.QUANEZA.coresuccesssystem.view.FooterShopView;
import com.QUANEZA.coresuccesssystem.view.ShopItemView;

import java.util.ArrayList;

public class ShopListAdapater extends RecyclerView.Adapter<ShopListAdapater.ViewHolder> {

    private ShopAdapterListener listener;
    private ProductManager productManager = ProductManager.getInstance();
    private FooterShopView footerView;
    /**
     * This is true only while onBindViewHolder runs; itemSelected checks it before notifying.
     */
    private boolean onBind = false;

    public boolean isOnBind() {
        return onBind;
    }

    @Override
    public int getItemCount() {
        // Returns the product count, which is 0 for an empty list.
        if (productManager.getProducts().size() > 0) {
            return productManager.getProducts().size();
        }

        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ShopItemView shopItemView = new ShopItemView(parent.getContext());
        shopItemView.setLayoutParams(layoutParams);
        return new ViewHolder(shopItemView);
    }

    /**
     * This listener is shared by every row; the positions it receives are indexes into
     * ProductManager's product list.
     */
    final ShopItemView.ShopItemViewListener itemViewListener = new ShopItemView.ShopItemViewListener() {
        @Override
        public void onCheckedBox(boolean isChecked, int position, int amount) {
            Product p = getItem(position);

            // A product not yet checked takes the new state, and its amount goes through
            // itemSelected, which adds or updates its order line.
            if (!p.isChecked()) {
                p.setChecked(isChecked);
                itemSelected(position, amount);
            }
            // Unchecking clears the product and drops every order line that refers to it by
            // identity, then recomputes the total.
            if (!isChecked) {
                p.setChecked(false);
                p.setOrderAmount(0);

                OrderManager orderManager = OrderManager.getInstance();
                // Works on a copy and builds a new list of the lines that are kept. Lines are
                // matched by object identity, not equality.
                ArrayList<OrderProductList> orderProductLists = (ArrayList<OrderProductList>) orderManager.getLists().clone();
                ArrayList<OrderProductList> keptList = new ArrayList<OrderProductList>();
                for (OrderProductList list : orderProductLists) {
                    if (list.getProduct() != p) {
                        keptList.add(list);
                    }
                }

                orderManager.setLists(keptList);
                orderManager.calculatePrice();

                if (footerView != null) {
                    footerView.updateDataUI();

                    //on order
                    if (orderManager.getLists().size() > 0 && footerView.getVisibility() == View.GONE) {

                        // Slides the footer in when lines remain but it is hidden;
                        // onAnimationStart makes it visible at zero alpha so the fade starts from
                        // transparent.
                        footerView.animate().translationY(0).alpha(1.0f)
                                .setDuration(500)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {}

                                    @Override
                                    public void onAnimationCancel(Animator animation) {}

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        footerView.setVisibility(View.VISIBLE);
                                        footerView.setAlpha(0.0f);
                                    }
                                });
                    }
                    //cancel order
                    else if (orderManager.getLists().size() == 0) {
                        // When the order is empty, the footer slides down by its own height while
                        // fading, and it is set to GONE only when the animation ends.
                        footerView.animate().translationY(footerView.getHeight()).alpha(0.0f)
                                .setDuration(500)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        footerView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {}

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}

                                    @Override
                                    public void onAnimationStart(Animator animation) {}
                                });
                    }
                }
            }
        }

        @Override
        public void itemSelected(int position, int amount) {
            Product product = getItem(position);
            product.setOrderAmount(amount);
            // The subtotal is price times amount, for example 150 x 3 = 450.
            int subTotal = product.getPrice() * amount;

            OrderManager orderManager = OrderManager.getInstance();
            // ArrayList.clone is shallow, so the copy shares its OrderProductList objects with the
            // manager's list, and setAmount below edits those shared lines directly.
            ArrayList<OrderProductList> orderList = (ArrayList<OrderProductList>) orderManager.getLists().clone();

            // An empty order always takes this branch and gets a new line, even when amount is 0.
            if (orderList.size() == 0) {
                OrderProductList op = new OrderProductList(subTotal, product, amount);
                orderList.add(op);
                orderManager.setLists(orderList);
                orderManager.calculatePrice();
                if (!onBind) {
                    notifyDataSetChanged();
                    if (footerView != null) {
                        footerView.updateDataUI();
                    }
                }
                return;
            } else if (amount == 0) {
                //deleted item from array
                product.setChecked(false);
                product.setOrderAmount(0);

                // The copy is emptied and refilled from the manager's current list, keeping only
                // lines for other products.
                orderList.clear();

                for (OrderProductList list : (ArrayList<OrderProductList>) (ArrayList) orderManager.getLists()) {
                    if (list.getProduct() != product) {
                        orderList.add(list);
                    }
                }


                orderManager.setLists(orderList);
                orderManager.calculatePrice();

                if (!onBind) {
                    notifyDataSetChanged();
                    if (footerView != null) {
                        footerView.updateDataUI();
                    }
                }
                return;
            } else {
                // An existing line for the product is updated in place; this branch refreshes the
                // footer but never calls notifyDataSetChanged.
                for (OrderProductList list : orderList) {
                    if (list.getProduct() == product) {
                        list.setAmount(amount);
                        list.setSubTotal(subTotal);
                        orderManager.setLists(orderList);

                        orderManager.calculatePrice();

                        if (footerView != null) {
                            footerView.updateDataUI();
                        }

                        return;
                    }
                }

                // No line matched, so the product is appended as a new line.
                OrderProductList op = new OrderProductList(subTotal, product, amount);
                orderList.add(op);
                orderManager.setLists(orderList);
                orderManager.calculatePrice();
                if (!onBind) {
                    notifyDataSetChanged();
                    if (footerView != null) {
                        footerView.updateDataUI();
                    }
                }
                return;
            }
        }

        @Override
        public void imageItemSelected(String imageURL) {
            if (listener != null) {
                listener.onProductImageTapped(imageURL);
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // onBind stays true for the whole bind, so any itemSelected call made during it skips
        // notifyDataSetChanged.
        onBind = true;
        Product product = getItem(position);
        // The row's tag carries its current adapter position.
        holder.shopItemView.setTag(position);
        updateShopItemViewUI(holder.shopItemView, product);
        // The shared listener and click handler are attached on each bind, after the UI is set.
        holder.shopItemView.setOnItemViewListener(itemViewListener);
        holder.shopItemView.setOnClickListener(onClickListener);
        onBind = false;
    }

    private void updateShopItemViewUI(ShopItemView itemView, Product product) {
        itemView.setTvProductTitle(product.getName());
        itemView.setTvCode(product.getCode());
        itemView.setTvPrice(String.valueOf(product.getPrice()));
        itemView.setTvPV(String.valueOf(product.getPv()));
        itemView.setImageURL(product.getImageURL());

        // The amount text is set only for checked products, so an unchecked row keeps whatever
        // amount text it had before.
        if (product.isChecked()) {
            itemView.setTvAmount(String.valueOf(product.getOrderAmount()));
        }
        itemView.setCheckBox(product.isChecked());
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShopItemView itemView = (ShopItemView) v;
            // A tap on a row only ever checks the box; it never unchecks it.
            if (!itemView.getCheckBox()) {
                itemView.setCheckBox(true);
            }

        }
    };

    public interface ShopAdapterListener {
        void onProductImageTapped(String imageUrl);
    }

    public void setOnProductImageTapped(ShopAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The position is a direct index into ProductManager's current product list.
     */
    public Product getItem(int position) {
        return productManager.getProducts().get(position);
    }


    /**
     * This non-static inner class holds the single ShopItemView it was built with.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ShopItemView shopItemView;
        ViewHolder(ShopItemView shopItemView) {
            super(shopItemView);
            this.shopItemView = shopItemView;
        }
    }

    /**
     * Without a footer, order changes still update OrderManager, but nothing is refreshed or
     * animated on screen.
     */
    public void setFooterView(FooterShopView footerView) {
        this.footerView = footerView;
    }
}
