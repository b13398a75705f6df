/*
 * Feeds a RecyclerView of videos read from the VideoManager singleton, with a feature-video
 * ViewPagerHilight as an extra first row unless search mode is on. getItemViewType, getItemCount
 * and onBindViewHolder each read isSearchMode and the manager's list on every call, so all three
 * must agree on the one-row offset. Clicks from the pager and from the video rows go to the single
 * VideoListAdapterListener. The pager's current page is kept in previousViewPagerIndex and
 * restored each time row 0 is bound again.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.manager.VideoManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.view.CustomVideoListItem;
import com.QUANEZA.coresuccesssystem.view.ViewPagerHilight;

public class VideoRecycleAdapter extends RecyclerView.Adapter<VideoRecycleAdapter.ViewHolder> {

    private VideoListAdapterListener listener;
    private boolean isSearchMode = false;
    /**
     * Holds the most recently created pager; onBindViewHolder binds row 0 through this field, not
     * through holder.featurePager.
     */
    private ViewPagerHilight viewPager;
    /**
     * Page to restore when row 0 is rebound, updated by onPageChanged or
     * setPreviousViewPagerIndex.
     */
    private int previousViewPagerIndex;
    private SwipeRefreshLayout refreshLayout;

    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomVideoListItem videoItem;
        ViewPagerHilight featurePager;
        ViewHolder(CustomVideoListItem videoItem) {
            super(videoItem);
            this.videoItem = videoItem;
        }
        ViewHolder(ViewPagerHilight featurePager) {
            super(featurePager);
            this.featurePager = featurePager;
        }
    }

    /**
     * Event highlight clicks are ignored here; video clicks are forwarded only when a listener is
     * set.
     */
    private ViewPagerHilight.ViewPagerHighLightListener viewPagerHighLightListener = new ViewPagerHilight.ViewPagerHighLightListener() {
        @Override
        public void onClickEventHighlightListener(Event event) {

        }

        @Override
        public void onClickVideoHighlightListener(Video video) {
            if (listener != null) listener.onClickVideoHighlightListener(video);
        }

        @Override
        public void onPageChanged(int index) {
            previousViewPagerIndex = index;
        }
    };

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the pager and type 1 a video row: in search mode every position is a video
        // row, otherwise only position 0 is the pager.
        if (isSearchMode) return 1;
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public VideoRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each type-0 holder gets a fresh pager that replaces the viewPager field and is wired to
        // viewPagerHighLightListener.
        if (viewType == 0) {
            viewPager = new ViewPagerHilight(parent.getContext(), ViewPagerHilight.ViewPagerDataType.FeatureVideo);
            viewPager.setLayoutParams(params);
            viewPager.setOnClickPagerViewHighLight(viewPagerHighLightListener);
            return new ViewHolder(viewPager);
        } else {
            CustomVideoListItem videoCardView = new CustomVideoListItem(parent.getContext());
            videoCardView.setLayoutParams(params);
            return new ViewHolder(videoCardView);
        }
    }

    public ViewPagerHilight getViewPager() {
        if (viewPager != null) return viewPager;
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0 && !isSearchMode) {
            viewPager.refreshAdapter();
            viewPager.setItemIndex(previousViewPagerIndex);
        } else {
            // Outside search mode the pager occupies position 0, so with 5 videos position 3 maps
            // to videos.get(2); in search mode position 3 maps to videos.get(3).
            if (!isSearchMode) position -= 1;
            final Video video = VideoManager.getInstance().getVideos().get(position);
            if (holder.videoItem != null) {
                holder.videoItem.setTvTitle(video.getTitle());
                holder.videoItem.setTvDescription(video.getDescription());
                holder.videoItem.setTvSpeaker(video.getPublisher());
                holder.videoItem.setTvVideoViews(String.valueOf(video.getViews()));
                holder.videoItem.setTvVideoPermission(video.getLevel());
                holder.videoItem.setImageURL(video.getPreviewImageURL());
            }

            // The listener captures the video from this bind, so a recycled row reports the video
            // it currently shows.
            holder.videoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickVideoHighlightListener(video);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Matches the offset in onBindViewHolder: 5 videos give 5 rows in search mode and 6
        // otherwise.
        if (isSearchMode) return VideoManager.getInstance().getVideos().size();
        return VideoManager.getInstance().getVideos().size() + 1;
    }

    public void setOnClickHighLightListener(VideoListAdapterListener listener) {
        this.listener = listener;
    }

    public interface VideoListAdapterListener {
        void onClickVideoHighlightListener(Video video);
    }

    public void setPreviousViewPagerIndex(int previousViewPagerIndex) {
        this.previousViewPagerIndex = previousViewPagerIndex;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Only the flag changes here, but item count and view types shift by one row, so the
     * RecyclerView must be told the data changed before its next layout.
     */
    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
    }
}
