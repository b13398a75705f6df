/*
 * Displays one ordered product as a read-only checkout row: image, title, code, PV, price and
 * amount. Every constructor inflates the layout and binds the child views, after which setupData
 * fills them all from an OrderProductList; the row registers no listeners.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannovan.thecheeselibrary.view.BaseCustomViewGroup;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

import java.text.DecimalFormat;

public class ViewCheckOutItemViewGroup extends BaseCustomViewGroup {

    ImageView productImage;
    TextView productTitle;
    TextView productCode;
    TextView productPv;
    TextView productPrice;
    TextView amountText;

    public ViewCheckOutItemViewGroup(Context context) {
        super(context);

        initInflate();
    }

    public ViewCheckOutItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInflate();
        initWithAttrs(attrs, 0, 0);
    }

    public ViewCheckOutItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        initInflate();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewCheckOutItemViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initInflate();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_checkout_item, this);
        // Called from initInflate so that each constructor binds the children right after
        // inflation; setupData relies on these fields being set.
        initInstance();
    }

    private void initInstance() {
        productImage = findViewById(R.id.iv_shop_product);
        productTitle = findViewById(R.id.tv_shop_title);
        productCode = findViewById(R.id.tv_shop_code);
        productPv = findViewById(R.id.tv_shop_pv);
        productPrice = findViewById(R.id.tv_shop_price);
        amountText = findViewById(R.id.tv_shop_amount);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        savedState.getBundle();
    }

    /**
     * The order's product must be non-null, as every field is read through getProduct(); the image
     * is loaded with Glide, center-cropped with a cross-fade.
     */
    public void setupData(OrderProductList orderProductList) {
        // Groups thousands and keeps at most two fraction digits with no trailing zeros, then
        // appends the literal THB: 1500 gives "1,500 THB" and 1234.5 gives "1,234.5 THB";
        // separators follow the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,###.## THB");
        Glide.with(getContext()).load(orderProductList.getProduct().getImageURL()).apply(new RequestOptions()
                .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(productImage);
        amountText.setText(String.valueOf(orderProductList.getAmount()));
        productCode.setText(orderProductList.getProduct().getCode());
        productPrice.setText(decimalFormat.format(orderProductList.getProduct().getPrice()));
        productPv.setText(String.valueOf(orderProductList.getProduct().getPv()));
        productTitle.setText(orderProductList.getProduct().getName());
    }
}
