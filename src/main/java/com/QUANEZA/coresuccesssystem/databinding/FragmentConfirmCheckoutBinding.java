/*
 * Holds typed references to the views of the fragment_confirm_checkout layout: the user's contact
 * fields, the order item container, the totals and the next button. The static sViewsWithIds table
 * tells mapBindings which slot of an eleven-element array each id fills, and the constructor casts
 * each slot into its field. No variables or observable fields are bound, so the dirty-flag methods
 * only track whether a rebind is pending and executeBindings merely clears it.
 */
package com.QUANEZA.coresuccesssystem.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;

public class FragmentConfirmCheckoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts with every bit set, so the binding reports pending work until the first
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final Button btnNextProcess;
    @NonNull
    public final LinearLayout orderItemLayout;
    @NonNull
    public final TextView tvShipping;
    @NonNull
    public final TextView tvSubtotal;
    @NonNull
    public final TextView tvTotal;
    @NonNull
    public final TextView tvUserAddr;
    @NonNull
    public final TextView tvUserEmail;
    @NonNull
    public final TextView tvUserName;
    @NonNull
    public final TextView tvUserPV;
    @NonNull
    public final TextView tvUserPhoneNumber;
    @NonNull
    private final ScrollView mboundView0;

    static {
        sViewsWithIds.put(R.id.tvUserName, 1);
        sViewsWithIds.put(R.id.tvUserPhoneNumber, 2);
        sViewsWithIds.put(R.id.tvUserEmail, 3);
        sViewsWithIds.put(R.id.tvUserAddr, 4);
        sViewsWithIds.put(R.id.orderItemLayout, 5);
        sViewsWithIds.put(R.id.tvUserPV, 6);
        sViewsWithIds.put(R.id.tvSubtotal, 7);
        sViewsWithIds.put(R.id.tvShipping, 8);
        sViewsWithIds.put(R.id.tvTotal, 9);
        sViewsWithIds.put(R.id.btnNextProcess, 10);
    }

    public FragmentConfirmCheckoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots hold the root plus the ten ids above; the casts below depend on the indices
        // in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.btnNextProcess = (Button) bindings[10];
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the root's layout tag once the views are mapped.
        this.mboundView0.setTag(null);
        this.orderItemLayout = (LinearLayout) bindings[5];
        this.tvShipping = (TextView) bindings[8];
        this.tvSubtotal = (TextView) bindings[7];
        this.tvTotal = (TextView) bindings[9];
        this.tvUserAddr = (TextView) bindings[4];
        this.tvUserEmail = (TextView) bindings[3];
        this.tvUserName = (TextView) bindings[1];
        this.tvUserPV = (TextView) bindings[6];
        this.tvUserPhoneNumber = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag and marks the whole binding dirty.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables, yet any id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the same lock keeps hasPendingBindings consistent
        // with concurrent invalidateAll calls.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentConfirmCheckoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentConfirmCheckoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so bind performs the tag check on the new root.
        return bind(inflater.inflate(R.layout.fragment_confirm_checkout, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentConfirmCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentConfirmCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentConfirmCheckoutBinding>inflate(inflater, R.layout.fragment_confirm_checkout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentConfirmCheckoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentConfirmCheckoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag names another layout, so the slot casts only run on views from
        // this layout.
        if (!"layout/fragment_confirm_checkout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentConfirmCheckoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
