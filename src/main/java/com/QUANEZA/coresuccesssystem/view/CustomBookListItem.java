/*
 * List row for a book or other media item. It inflates its layout into itself, then offers setters
 * and getters that write and read its text views, load the cover image with Glide, mark the media
 * type and style a permission badge. Callers set each part separately after construction, and the
 * getters return whatever text the views currently hold.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannovan.thecheeselibrary.manager.Contextor;

public class CustomBookListItem extends FrameLayout {
    TextView titleView;
    TextView descriptionView;
    TextView publisherView;
    TextView permissionView;
    ImageView bookImage;
    ImageView mediaTypeImage;

    public CustomBookListItem(@NonNull Context context) {
        super(context);
        initInflate();
    }

    public CustomBookListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    public CustomBookListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
    }

    public CustomBookListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
    }

    /**
     * All four constructors call this, so the child views exist and every field is set before any
     * setter can run.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.view_book_item, this);
        initInstance();
    }

    private void initInstance() {
        titleView = findViewById(R.id.tv_book_item_title);
        descriptionView = findViewById(R.id.tv_book_item_description);
        publisherView = findViewById(R.id.tv_book_item_publisher);
        permissionView = findViewById(R.id.tv_book_item_permission);
        bookImage = findViewById(R.id.iv_book);
        mediaTypeImage = findViewById(R.id.iv_book_media_type);
    }

    public String getTvDescriptionText() {
        return descriptionView.getText().toString();
    }

    public String getTvPermissionText() {
        return permissionView.getText().toString();
    }

    public String getTvPublisherText() {
        return publisherView.getText().toString();
    }

    public String getTvTitleText() {
        return titleView.getText().toString();
    }

    public void isBookType(boolean isBook) {
        if (isBook) {
            mediaTypeImage.setImageResource(R.drawable.book);
        } else {
            // Resource id 0 clears the image, so items that are not books show no media-type icon.
            mediaTypeImage.setImageResource(0);
        }
    }

    /**
     * Glide loads asynchronously, scales the image to fill the view with a center crop, and
     * cross-fades it in over whatever the view showed before.
     */
    public void setImageURL(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bookImage);
    }

    public void setTvDescriptionText(String description) {
        descriptionView.setText(description);
    }

    /**
     * Only the exact, case-sensitive strings Free, Member and Manager 1 change the badge, and each
     * sets text, background and text colour together. Manager 1 is displayed as Director. Any
     * other value leaves the badge as it was, and a null value throws NullPointerException,
     * because a switch on a String calls its hashCode.
     */
    public void setTvPermissionText(String permission) {
        switch (permission) {
            case "Free":
                permissionView.setText(permission);
                permissionView.setBackgroundResource(R.drawable.rounded_shape_permission_free);
                // The colour is resolved through Contextor's context rather than the view's own.
                permissionView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.colorLightGrey));
                break;
            case "Member":
                permissionView.setText(permission);
                permissionView.setBackgroundResource(R.drawable.rounded_shape_permission_member);
                permissionView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
                break;
            case "Manager 1":
                permissionView.setText("Director");
                permissionView.setBackgroundResource(R.drawable.rounded_shape_permission_manager);
                permissionView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
                break;
        }
    }

    public void setTvPublisherText(String publisher) {
        publisherView.setText(publisher);
    }

    public void setTvTitleText(String title) {
        titleView.setText(title);
    }
}
