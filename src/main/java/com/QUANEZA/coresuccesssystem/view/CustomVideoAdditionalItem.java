/*
 * A compound view that shows one video's title, description, publisher, view count, preview image
 * and a wrapped set of tag chips. Each constructor inflates the layout and then looks up the child
 * views. setVideoData only stores a Video, and setAdditionalUI later copies its fields into the
 * text views and the Glide-loaded image, so the data must be set before the UI call. setTag builds
 * one text view per tag, then posts populateText so it runs after tagLayout has a measured width.
 * populateText packs the tag views into horizontal rows. While a click listener is set, the group
 * intercepts touches so that its children do not get them.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lannovan.thecheeselibrary.view.BaseCustomViewGroup;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

import java.util.ArrayList;

public class CustomVideoAdditionalItem extends BaseCustomViewGroup {
    private TextView tvTitle, tvDescription, tvSpeaker, tvVideoViews;
    private LinearLayout tagLayout;
    private Video video;
    private ImageView ivVideo;
    /**
     * Kept alongside the superclass listener so that onInterceptTouchEvent can tell whether a
     * click listener has been set.
     */
    private OnClickListener mOnClickListener;

    public CustomVideoAdditionalItem(Context context) {
        super(context);
        // The layout must be inflated before initInstances, because findViewById only finds
        // children that already exist.
        initInflate();
        initInstances();
    }

    public CustomVideoAdditionalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initInstances();
        initWithAttrs(attrs, 0, 0);
    }

    public CustomVideoAdditionalItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomVideoAdditionalItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_video_additional_item, this);
    }

    private void initInstances() {
        tvTitle = findViewById(R.id.tv_additional_video_item_title);
        tvDescription = findViewById(R.id.tv_additional_video_item_description);
        tvSpeaker = findViewById(R.id.tv_additional_video_item_speaker);
        tvVideoViews = findViewById(R.id.tv_additional_video_item_views);
        tagLayout = findViewById(R.id.additional_video_item_tag_layout);
        ivVideo = findViewById(R.id.iv_additional_video);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    // Lays the tag views out in rows, starting a new row when the accumulated width exceeds the available width
    private void populateText(LinearLayout layout, View v[], int wrap_width) {
        // Ten pixels are reserved on each side, so a wrap_width of 300 leaves a parent_width of
        // 280 for the tags.
        int padding = 10;
        // Clearing first means a repeated setTag replaces the old rows instead of adding more
        // below them.
        layout.removeAllViews();
        int total = 0;
        int parent_width = wrap_width - padding * 2;
        LinearLayout parent_layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 0, 5);
        parent_layout.setLayoutParams(params);
        parent_layout.setGravity(Gravity.START);
        parent_layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < v.length; i++) {
            LinearLayout layout1 = new LinearLayout(getContext());
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            layout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int margin = 0;
            // A measure spec of 0 is UNSPECIFIED, which gives each tag its natural width before it
            // is placed.
            v[i].measure(0, 0);
            // The first two tags keep their natural width; each later tag is 20 pixels wider, so a
            // 60-pixel third tag gets a width of 80.
            switch (i) {
                case 0:
                    margin = v[i].getMeasuredWidth();
                    break;
                case 1:
                    margin = v[i].getMeasuredWidth();
                    break;
                default:
                    margin = v[i].getMeasuredWidth() + 20;
                    break;
            }
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(margin, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (layout1.getChildCount() == 0)
                param1.setMargins(0, 0, 5, 0);
            else
                param1.setMargins(5, 0, 5, 0);

            layout1.addView(v[i], param1);
            layout1.measure(0, 0);
            // Only the tag's own measured width is added, not the margins or the extra 20. With
            // parent_width 280 and tags of 100, 100 and 90, the total reaches 290 at the third
            // tag, and that tag starts a new row.
            total += v[i].getMeasuredWidth();
            if (total >= parent_width) {
                // The current row is committed before the overflowing tag is placed. If the first
                // tag alone reaches parent_width, an empty row is added ahead of it.
                layout.addView(parent_layout);
                parent_layout = new LinearLayout(getContext());
                // The new row reuses the same params object as the earlier rows, including its
                // vertical margins of 5.
                parent_layout.setLayoutParams(params);
                parent_layout.setOrientation(LinearLayout.HORIZONTAL);
                parent_layout.setGravity(Gravity.LEFT);
                total = layout1.getMeasuredWidth();
                parent_layout.addView(layout1, new LinearLayout.LayoutParams(layout1.getMeasuredWidth(), layout1.getMeasuredHeight()));
            } else {
                parent_layout.addView(layout1);
            }
        }
        // The last row is added even when v is empty, so an empty tag list still leaves one empty
        // row.
        layout.addView(parent_layout);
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

    public String getTvViews() {
        return tvVideoViews.getText().toString();
    }

    public Video getVideoData() {
        return this.video;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true sends every touch to this view's own handler while a listener is set, so
        // the whole item acts as one click target.
        return mOnClickListener != null;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast depends on the state having been produced by this class's onSaveInstanceState.
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        Bundle bundle = savedState.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the superclass state is wrapped; no fields of this view are added to the bundle.
        BundleSavedState savedState = new BundleSavedState(superState);
        return savedState;
    }

    public void setAdditionalUI() {
        // Does nothing until setVideoData has supplied a video.
        if(this.video != null) {
            setTvTitle(this.video.getTitle());
            setTvDescription(this.video.getDescription());
            setTvSpeaker(this.video.getPublisher());
            setTvVideoViews(this.video.getViewNumber());
            setImageURL(this.video.getPreviewImageURL());
        }
    }

    public void setImageURL(String url) {
        // Glide center-crops the preview and cross-fades it into ivVideo.
        Glide.with(getContext())
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivVideo);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is also recorded here so that touch interception follows it.
        this.mOnClickListener = l;
    }

    public void setTag(ArrayList<String> tag) {
        ArrayList<View> tagItem = new ArrayList<>();
        for (String item : tag) {
            // indexOf returns the first match, so a later tag equal to the first one also gets the
            // permission styling. For ["Member", "A", "Member"], both "Member" tags use
            // Helper.permissionTextView.
            if (tag.indexOf(item) == 0) {
                TextView tvTag = Helper.permissionTextView(getContext(), item);
                tvTag.setTextSize(10);
                tvTag.setPadding(5, 3, 5, 3);
                tagItem.add(tvTag);
            } else {
                // Any other tag is a single centered line, ellipsized at the end, on the rounded
                // tag background.
                TextView tvTag = new TextView(getContext());
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setMaxLines(1);
                tvTag.setTextSize(10);
                tvTag.setEllipsize(TextUtils.TruncateAt.END);
                tvTag.setBackgroundResource(R.drawable.rounded_shape_video_tag);
                tvTag.setText(item);
                tvTag.setPadding(5, 3, 5, 3);
                tagItem.add(tvTag);
            }
        }
        final View[] tagViews = tagItem.toArray(new View[tagItem.size()]);
        // Posting defers the layout work until tagLayout has been measured, so getMeasuredWidth is
        // not still 0 when the rows are split.
        tagLayout.post(new Runnable() {
            @Override
            public void run() {
                populateText(tagLayout, tagViews, tagLayout.getMeasuredWidth());
            }
        });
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

    public void setTvVideoViews(String views) {
        tvVideoViews.setText(views);
    }

    public void setVideoData(Video video) {
        this.video = video;
    }
}
