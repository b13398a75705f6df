/*
 * A checkout footer that shows a point total, the subtotal before shipping, shipping, the overall
 * total and a submit button. Each constructor inflates the layout and then binds the views. The
 * button's click handler forwards taps to the listener passed to setOnSubmitButtonTapped.
 * updateDataUI pulls points, subtotal and total from the OrderManager singleton. Shipping is not
 * refreshed by that call and is set only through setTvShipping.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

import java.text.NumberFormat;
import java.util.Locale;

public class FooterShopView extends FrameLayout {
    TextView tvPoint, tvPriceExcludeShipping, tvShipping, tvTotal;
    Button btnSubmit;
    FooterShopViewListener submitListener;

    public FooterShopView(Context context) {
        super(context);
        initInflate();
        initInstances();
    }

    public FooterShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initInstances();
        initWithAttrs(attrs, 0, 0);
    }

    public FooterShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FooterShopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_shop_footer, this);
    }

    private void initInstances() {
        tvPoint = findViewById(R.id.tv_shop_point);
        tvPriceExcludeShipping = findViewById(R.id.tv_shop_total_price_exclude_shipping);
        tvShipping = findViewById(R.id.tv_shop_shipping);
        tvTotal = findViewById(R.id.tv_shop_total);
        btnSubmit = findViewById(R.id.btn_submit_purchase);
        // The handler reads submitListener on each tap, so setOnSubmitButtonTapped must be called
        // before the user can press the button; otherwise the tap throws NullPointerException.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitListener.submitButtonTapped(v);
            }
        });
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast depends on the state having been produced by onSaveInstanceState below.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Bundle bundle = savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // No fields of this view are stored; only the superclass state is wrapped.
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    public void setOnSubmitButtonTapped(FooterShopViewListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setTvPoint(int point) {
        // US grouping is used regardless of device locale, so 12500 is shown as "12,500" with no
        // currency suffix.
        tvPoint.setText(NumberFormat.getNumberInstance(Locale.US).format(point));
    }

    public void setTvPrice(int priceExcludeShipping) {
        // The amount is grouped and followed by a space and the THB string resource, so 1500 is
        // shown as "1,500 " followed by that string.
        tvPriceExcludeShipping.setText(NumberFormat.getNumberInstance(Locale.US).format(priceExcludeShipping) + " " + getContext().getString(R.string.THB));
    }

    public void setTvShipping(int shipping) {
        tvShipping.setText(NumberFormat.getNumberInstance(Locale.US).format(shipping) + " " + getContext().getString(R.string.THB));
    }

    public void setTvTotal(int total) {
        tvTotal.setText(NumberFormat.getNumberInstance(Locale.US).format(total) + " " + getContext().getString(R.string.THB));
    }

    public void updateDataUI() {
        // Each figure is read from OrderManager when this method is called, so the footer reflects
        // the order only as of the last call; the shipping line keeps whatever setTvShipping last
        // wrote.
        setTvPoint(OrderManager.getInstance().getTotalPoint());
        setTvPrice(OrderManager.getInstance().getSubTotal());
        setTvTotal(OrderManager.getInstance().getTotal());
    }

    /**
     * Implemented by the screen that handles submission; it receives the button that was tapped.
     */
    public interface FooterShopViewListener {
        void submitButtonTapped(View v);
    }
}
