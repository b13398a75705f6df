/*
 * A skeleton compound view that inflates sample_layout into itself and wraps its saved state in a
 * BundleSavedState. Each constructor runs inflation, then child lookup, then attribute handling,
 * and the constructors that take attributes pass their style arguments through. The lookup and
 * attribute hooks are empty, and no values of this view are written to the saved bundle.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.QUANEZA.coresuccesssystem.R;
import com.lannovan.thecheeselibrary.view.BaseCustomViewGroup;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

public class CustomViewGroupTemplate extends BaseCustomViewGroup {

    public CustomViewGroupTemplate(Context context) {
        super(context);
        initInflate();
        initInstances();
    }

    public CustomViewGroupTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initInstances();
        initWithAttrs(attrs, 0, 0);
    }

    public CustomViewGroupTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomViewGroupTemplate(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        // Inflating into this view makes the layout's views its children, so later lookups can
        // find them.
        inflate(getContext(), R.layout.sample_layout, this);
    }

    private void initInstances() {

    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state returned by onSaveInstanceState below; any other
        // Parcelable type throws ClassCastException.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Bundle bundle = savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the superclass state is wrapped, so restoring gives back nothing beyond what the
        // superclass saved.
        BundleSavedState savedState = new BundleSavedState(superState);

        return savedState;
    }
}
