/*
 * Toolbar view that inflates its layout into itself and exposes its search and profile buttons.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.QUANEZA.coresuccesssystem.R;

public class CustomToolBar extends FrameLayout {

    /**
     * Public so the host can attach click listeners directly; both are assigned only once the
     * layout has been inflated during construction.
     */
    public ImageButton btnSearch;
    public ImageButton btnProfile;

    public CustomToolBar(@NonNull Context context) {
        super(context);
        initInflate();
    }

    public CustomToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    public CustomToolBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
    }

    public CustomToolBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
    }

    /**
     * Every constructor calls this, so the buttons are found whether the toolbar is made in code
     * or from XML.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.view_toolbar, this);
        initInstance();
    }

    private void initInstance() {
        btnSearch = findViewById(R.id.btn_search);
        btnProfile = findViewById(R.id.btn_profile);
    }

}
