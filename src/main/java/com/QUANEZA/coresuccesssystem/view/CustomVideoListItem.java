/*
 * A list-row view for one video, showing its title, description, speaker, view count, permission
 * badge and preview image. Every constructor goes through initInflate, which inflates the layout
 * and then binds the children. The setters write to the child views, and the getters read the text
 * back. The view count is stored with a " views" suffix that getTvVideoViews removes again. The
 * permission setter maps raw permission values to a label, a background and a text color.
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

public class CustomVideoListItem extends FrameLayout{
    TextView tvTitle, tvDescription, tvSpeaker, tvViews, tvPermission;
    ImageView ivVideo;

    public CustomVideoListItem(@NonNull Context context) {
        super(context);
        initInflate();
    }

    public CustomVideoListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInflate();
    }

    public CustomVideoListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
    }

    public CustomVideoListItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
    }

    /**
     * initInstance is called only after inflation, so its lookups find the inflated children.
     */
    private void initInflate() {
        inflate(getContext(), R.layout.view_video_item, this);
        initInstance();
    }

    private void initInstance() {
        tvTitle = findViewById(R.id.tv_video_item_title);
        tvDescription = findViewById(R.id.tv_video_item_description);
        tvSpeaker = findViewById(R.id.tv_video_item_speaker);
        tvViews = findViewById(R.id.tv_video_item_views);
        tvPermission = findViewById(R.id.tv_video_item_permission);
        ivVideo = findViewById(R.id.iv_video);
    }

    public String getTvDescription() {
        return tvDescription.getText().toString();
    }

    public String getTvSpeaker() {
        return tvSpeaker.getText().toString();
    }

    public String getTvTitle() {
        return tvTitle.getText().toString();
    }

    public String getTvVideoPermission() {
        return tvPermission.getText().toString();
    }

    public String getTvVideoViews() {
        // Returns the text before the first space, so "1,200 views" gives "1,200". This pairs with
        // the suffix added in setTvVideoViews.
        return tvViews.getText().toString().split(" ")[0];
    }

    public void setImageURL(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivVideo);
    }

    public void setTvDescription(String description) {
        tvDescription.setText(description);
    }

    public void setTvSpeaker(String speaker) {
        tvSpeaker.setText(speaker);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvVideoPermission(String permission) {
        // A switch on a null String throws NullPointerException. An unrecognised value leaves the
        // previous text, background and color in place, which matters when a row is reused.
        switch (permission) {
            case "Free":
                // "Free" is shown as "Non-Member" on the free background with light grey text.
                tvPermission.setText("Non-Member");
                tvPermission.setBackgroundResource(R.drawable.rounded_shape_permission_free);
                // The color is resolved through the context held by Contextor, not through this
                // view's own context.
                tvPermission.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.colorLightGrey));
                break;
            case "Member":
                tvPermission.setText(permission);
                tvPermission.setBackgroundResource(R.drawable.rounded_shape_permission_member);
                tvPermission.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
                break;
            case "Manager 1":
                // "Manager 1" is shown as "Director" on the manager background.
                tvPermission.setText("Director");
                tvPermission.setBackgroundResource(R.drawable.rounded_shape_permission_manager);
                tvPermission.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(), R.color.white));
                break;
            default:
                break;
        }
    }

    public void setTvVideoViews(String views) {
        // The suffix added here is the one getTvVideoViews strips off.
        tvViews.setText(views + " views");
    }
}
