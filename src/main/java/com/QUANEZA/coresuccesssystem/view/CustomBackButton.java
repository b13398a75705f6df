/*
 * Compound view that inflates the back-button layout into itself and keeps a reference to its
 * label text view.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;

public class CustomBackButton extends FrameLayout {
    TextView previousLabel;

    public CustomBackButton(Context context) {
        super(context);
        initInflate();
    }

    public CustomBackButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    public CustomBackButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
    }

    public CustomBackButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
    }

    /**
     * Every constructor funnels here, so the layout is inflated and the label looked up whether
     * the view is created from code or from XML.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.view_back_button, this);
        initInstance();
    }

    private void initInstance() {
        // Has to run after inflate, since findViewById only sees the children that inflate
        // attached to this frame.
        previousLabel = findViewById(R.id.tv_previous_view);
    }

}
