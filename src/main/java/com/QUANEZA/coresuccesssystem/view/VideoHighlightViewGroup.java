/*
 * Builds a clickable cover image for one featured video and hands that video to a listener when it
 * is tapped. Every constructor stores the video and listener before inflating, because binding the
 * button immediately reads both to load the cover and set the click handler.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.FeatureVideo;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every constructor needs the FeatureVideo and listener, so instances are created in code rather
 * than by layout inflation from XML.
 */
public class VideoHighlightViewGroup extends FrameLayout {

    ImageButton highlightButton;
    private FeatureVideo video;
    public interface VideoHighlightItemListener {
        void onClickVideoHighlightListener(Video video);
    }
    VideoHighlightItemListener highlightListener;

    public VideoHighlightViewGroup(@NonNull Context context, FeatureVideo video, VideoHighlightItemListener listener) {
        super(context);
        // Assigned before initInflate, which loads the video's cover and captures the listener in
        // the click handler.
        this.video = video;
        this.highlightListener = listener;
        initInflate();
    }

    public VideoHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, FeatureVideo video, VideoHighlightItemListener listener) {
        super(context, attrs);
        this.video = video;
        this.highlightListener = listener;
        initInflate();
    }

    public VideoHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, FeatureVideo video, VideoHighlightItemListener listener) {
        super(context, attrs, defStyleAttr);
        this.video = video;
        this.highlightListener = listener;
        initInflate();
    }

    public VideoHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, FeatureVideo video, VideoHighlightItemListener listener) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.video = video;
        this.highlightListener = listener;
        initInflate();
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_video_highlight, this);
        initInstance();
    }

    private void initInstance() {
        highlightButton = findViewById(R.id.iv_video_highlight);
        highlightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a non-null listener must be
                // passed to the constructor; the stored FeatureVideo is handed over as a Video.
                highlightListener.onClickVideoHighlightListener(video);
            }
        });
        // The cover is loaded once, at construction, center-cropped with a cross-fade; nothing in
        // this class reloads it later.
        Glide.with(getContext()).load(video.getfCoverImageURL()).apply(new RequestOptions()
                .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(highlightButton);
    }
}
