/*
 * Labelled text field that inflates a title and an EditText. When XML attributes are given, it
 * reads inputTitle, inputRequired and android:inputType to set the title, hint, required marker
 * and input type. A required field's title ends with an asterisk, and setReq rebuilds the title
 * from the stored title text.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;

public class CustomTextInputGroup extends FrameLayout {
    private String title;
    private boolean isReq = false;

    private EditText edtInput;
    private TextView tvTitle;

    /**
     * With no attributes to read, title stays unset and the title view keeps whatever the layout
     * gives it.
     */
    public CustomTextInputGroup(@NonNull Context context) {
        super(context);
        initInflate();
    }

    public CustomTextInputGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initWithAttrs(attrs, 0, 0);
    }

    public CustomTextInputGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTextInputGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_textinput, this);
        initInstance();
    }

    private void initInstance() {
        tvTitle = findViewById(R.id.tvTitle);
        edtInput = findViewById(R.id.edtInput);
    }

    /**
     * Runs after initInflate because it writes to the title and input views, and the TypedArray is
     * recycled in finally even if a read throws. Example: inputTitle Email with inputRequired true
     * gives the title Email* and the hint Email.
     */
    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTextInputGroup, defStyleAttr, defStyleRes);

        try {
            // A missing inputTitle becomes an empty string, so the title and hint are blank rather
            // than null.
            this.title = typedArray.hasValue(R.styleable.CustomTextInputGroup_inputTitle) ? typedArray.getText(R.styleable.CustomTextInputGroup_inputTitle).toString() : "";
            this.isReq = typedArray.getBoolean(R.styleable.CustomTextInputGroup_inputRequired, false);

            this.setTitleTextWith(isReq);
            edtInput.setHint(title);
            // When the attribute is absent, the input type stays the EditText's own.
            edtInput.setInputType(typedArray.getInt(R.styleable.CustomTextInputGroup_android_inputType, edtInput.getInputType()));
        } finally {
            typedArray.recycle();
        }
    }

    private void setTitleTextWith(boolean required) {
        if (required) {
            tvTitle.setText(title + "*");
        } else {
            tvTitle.setText(title);
        }
    }

    public String getText () {
        return edtInput.getText().toString();
    }

    public boolean isReq() {
        return isReq;
    }

    /**
     * Sets the maximum number of lines the field shows, not a character limit.
     */
    public void setLength(int length) {
        edtInput.setMaxLines(length);
    }

    public void setReq(boolean req) {
        isReq = req;
        setTitleTextWith(isReq);
    }

    public void setText (String text) {
        edtInput.setText(text);
    }

    /**
     * Writes only the title view and leaves the stored title unchanged, so a later setReq replaces
     * this text with the stored title and its marker.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }
}
