/*
 * List row for an event that inflates its layout and offers setters and getters for the title,
 * description, date, time and location text. It also loads the event image with Glide. Once a
 * click listener is set, the row intercepts every touch, so a tap anywhere on it reaches that
 * listener instead of its children.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class CustomEventListItem extends FrameLayout {
    TextView titleView;
    TextView descriptionView;
    TextView dateView;
    TextView timeView;
    TextView locationView;
    ImageView eventImage;

    /**
     * Kept alongside the listener handed to super, so onInterceptTouchEvent can tell whether one
     * is set.
     */
    private View.OnClickListener mOnClickListener;

    public CustomEventListItem(@NonNull Context context) {
        super(context);
        initInflate();
    }

    public CustomEventListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    public CustomEventListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
    }

    public CustomEventListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
    }

    /**
     * Inflation happens before the lookups in initInstance, so no field is read before its view is
     * found.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.view_event_item, this);
        initInstance();
    }

    private void initInstance() {
        titleView = findViewById(R.id.tv_event_item_title);
        descriptionView = findViewById(R.id.tv_event_item_description);
        dateView = findViewById(R.id.tv_event_item_date);
        timeView = findViewById(R.id.tv_event_item_time);
        locationView = findViewById(R.id.tv_event_item_location);
        eventImage = findViewById(R.id.iv_event);
    }

    public String getTvDateText() {
        return dateView.getText().toString();
    }

    public String getTvDescriptionText() {
        return descriptionView.getText().toString();
    }

    public String getTvLocationText() {
        return locationView.getText().toString();
    }

    public String getTvTimeText() {
        return timeView.getText().toString();
    }

    public String getTvTitleText() {
        return titleView.getText().toString();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true hands the whole gesture to this view's own onTouchEvent, so child views
        // get no touches while a listener is set; with none set, touches reach the children as
        // usual.
        if(mOnClickListener != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asynchronous Glide load that center-crops the image and cross-fades it into the event image
     * view.
     */
    public void setImageURL(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(eventImage);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener goes to FrameLayout first so normal click handling fires, then it is
        // stored; passing null turns interception off again.
        super.setOnClickListener(l);
        this.mOnClickListener=l;
    }

    public void setTvDateText(String date) {
        dateView.setText(date);
    }

    public void setTvDescriptionText(String description) {
        descriptionView.setText(description);
    }

    public void setTvLocationText(String location) {
        locationView.setText(location);
    }

    public void setTvTimeText(String time) {
        timeView.setText(time);
    }

    public void setTvTitleText(String title) {
        titleView.setText(title);
    }
}
