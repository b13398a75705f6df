/*
 * Shows one shop product row with a selection checkbox and a quantity stepper, and reports user
 * actions through ShopItemViewListener. Every constructor inflates the layout before binding
 * children and wiring listeners, because findViewById only finds inflated views. The amount
 * TextView is the only store of the count: the plus and minus handlers parse it, change it and
 * write it back. Checking the box reveals the stepper, while unchecking resets the text to 1 and
 * hides it. Each callback reports the row index read from the view's tag, so callers must set an
 * Integer tag before any event fires.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.QUANEZA.coresuccesssystem.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannovan.thecheeselibrary.view.BaseCustomViewGroup;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

import java.text.NumberFormat;
import java.util.Locale;

public class ShopItemView extends BaseCustomViewGroup {

    SmoothCheckBox selectedCheckBox;
    ImageView productImage;
    TextView productTitle;
    TextView productCode;
    TextView productPv;
    TextView productPrice;
    TextView amountText;
    Button decreaseButton;
    Button increaseButton;

    /**
     * May stay null; every call site checks it first, so events that happen before
     * setOnItemViewListener are dropped.
     */
    ShopItemViewListener itemListener;

    public enum AmountOperator {
        INCREASE, DECREASE
    }

    /**
     * In every call, index is the Integer stored with setTag and amount is the count parsed from
     * the amount text at the moment of the event.
     */
    public interface ShopItemViewListener {
        void imageItemSelected(String url);
        void onCheckedBox(boolean isSelected, int index, int amount);
        void itemSelected(int index, int amount);
    }

    public ShopItemView(Context context) {
        super(context);

        initInflate();
        initInstances();
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInflate();
        initInstances();
        initWithAttrs(attrs, 0, 0);
    }

    public ShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShopItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_shop_item, this);
    }

    private void initInstances() {
        selectedCheckBox = findViewById(R.id.cb_shop_selected);
        productImage = findViewById(R.id.iv_shop_product);
        productTitle = findViewById(R.id.tv_shop_title);
        productCode = findViewById(R.id.tv_shop_code);
        productPv = findViewById(R.id.tv_shop_pv);
        productPrice = findViewById(R.id.tv_shop_price);
        amountText = findViewById(R.id.tv_shop_amount);
        decreaseButton = findViewById(R.id.btn_shop_down);
        increaseButton = findViewById(R.id.btn_shop_up);

        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is the source of the count, so it must hold a plain integer
                // or parseInt throws NumberFormatException.
                int amount = Integer.parseInt(getTvAmount());

                // Example: text "2" becomes "1" and itemSelected(index, 1) fires; from "1" it
                // becomes "0" and reports 0.
                if (amount > 0) {
                    amount--;
                    setTvAmount(String.valueOf(amount));
                    if (itemListener != null) {
                        itemListener.itemSelected((Integer) getTag(), amount);
                    }
                } else if (amount == 0) {
                    selectedCheckBox.setChecked(false);
                }
            }
        });

        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = Integer.parseInt(getTvAmount());

                // No upper limit is checked: "3" becomes "4" and itemSelected(index, 4) is
                // reported.
                amount++;
                setTvAmount(String.valueOf(amount));
                if (itemListener != null) {
                    itemListener.itemSelected((Integer) getTag(), amount);
                }
            }
        });

        // The stepper starts hidden and only appears once the checkbox is checked.
        setAmountChanger(View.GONE);

        selectedCheckBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox buttonView, boolean isChecked) {
                // Read before the reset below, so on unchecking the listener receives the amount
                // that was shown, not the reset value of 1.
                int amount = Integer.parseInt(getTvAmount());

                if (isChecked) {
                    setAmountChanger(View.VISIBLE);
                } else {
                    // Unchecking restores the default of 1, so the next check starts from 1; this
                    // writes the TextView directly and fires no itemSelected.
                    amountText.setText("1");
                    setAmountChanger(View.GONE);
                }

                if (itemListener != null) {
                    itemListener.onCheckedBox(isChecked, (Integer) getTag(), amount);
                }
            }
        });
    }

    private void setAmountChanger(int visibility) {
        amountText.setVisibility(visibility);
        decreaseButton.setVisibility(visibility);
        increaseButton.setVisibility(visibility);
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
     * Each call replaces the image click listener, so a tap reports the URL from the latest call;
     * Glide loads it center-cropped with a cross-fade.
     */
    public void setImageURL(String url) {
        final String imageUrl = url;
        productImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.imageItemSelected(imageUrl);
                }
            }
        });

        Glide.with(getContext()).load(url).apply(new RequestOptions()
                .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(productImage);
    }

    /**
     * The price string must be a whole number, since Long.valueOf throws NumberFormatException on
     * text such as "12.50"; "1500" is shown as "1,500 บาท".
     */
    public void setTvPrice(String price) {
        // Locale.US fixes the grouping separator to a comma whatever the device locale.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        String currency = nf.format(Long.valueOf(price)) + " บาท";
        productPrice.setText(currency);
    }

    public void setTvCode(String text) {
        productCode.setText(text);
    }

    public void setTvProductTitle(String text) {
        productTitle.setText(text);
    }

    public void setTvPV(String text) {
        productPv.setText(text);
    }

    public void setTvAmount(String text) {
        amountText.setText(text);
    }

    public void setCheckBox(boolean checked) {
        selectedCheckBox.setChecked(checked);
    }

    public boolean getCheckBox() {
        return selectedCheckBox.isChecked();
    }

    public void setOnItemViewListener(ShopItemViewListener listener) {
        this.itemListener = listener;
    }

    public String getTvPrice() {
        return productPrice.getText().toString();
    }

    public String getTvCode() {
        return productCode.getText().toString();
    }

    public String getTvProductTitle() {
        return productTitle.getText().toString();
    }

    public String getTvPV() {
        return productPv.getText().toString();
    }

    /**
     * Returns the displayed count, which the stepper and checkbox handlers parse as the current
     * amount.
     */
    public String getTvAmount() {
        return amountText.getText().toString();
    }
}
