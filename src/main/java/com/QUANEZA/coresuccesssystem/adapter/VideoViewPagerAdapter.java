/*
 * Supplies one VideoHighlightViewGroup page per entry in the FeatureVideoManager singleton's list.
 * Each page is added to the pager container when created and removed when destroyed. Video clicks
 * on each page are forwarded to the VideoViewPagerListener held in the listener field.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.manager.FeatureVideoManager;
import com.QUANEZA.coresuccesssystem.model.FeatureVideo;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.view.VideoHighlightViewGroup;

public class VideoViewPagerAdapter extends PagerAdapter {
    VideoViewPagerListener listener;

    public VideoViewPagerAdapter(VideoViewPagerListener listener) {
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return FeatureVideoManager.getInstance().getFeatureVideos().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FeatureVideo featureVideo = FeatureVideoManager.getInstance().getFeatureVideos().get(position);
        VideoHighlightViewGroup videoView = new VideoHighlightViewGroup(container.getContext(), featureVideo, new VideoHighlightViewGroup.VideoHighlightItemListener() {
            @Override
            public void onClickVideoHighlightListener(Video video) {
                // The field is read at click time, so a listener set later through
                // setOnClickVideoHighLightListener also reaches pages already built.
                if (listener!= null) {
                    // A video click is passed on through onClickVideoHighlightListener.
                    listener.onClickVideoHighlightListener(video);
                }
            }
        });
        container.addView(videoView);
        return videoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnClickVideoHighLightListener(VideoViewPagerListener listener) {
        this.listener = listener;
    }

    public interface VideoViewPagerListener {
        void onClickVideoHighlightListener(Video video);
    }
}
