/*
 * Carries a view's saved state plus an extra Bundle through a Parcel. The Parcelable constructor
 * wraps the parent state with an empty bundle for callers to fill through getBundle, and
 * writeToParcel appends that bundle after the base state.
 */
package com.lannovan.thecheeselibrary.view.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class BundleSavedState extends View.BaseSavedState {
    private Bundle bundle = new Bundle();

    public BundleSavedState(Parcel source) {
        super(source);
        // Reading the bundle only after super(source) keeps the read order matching writeToParcel,
        // which writes the base state first.
        bundle = source.readBundle();
    }

    public BundleSavedState(Parcelable state) {
        super(state);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new BundleSavedState(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new BundleSavedState[size];
        }
    };
}
