/*
 * Lists videos from VideoManager under a featured-video pager that takes position 0 unless search
 * mode is on. The pager is built once and cached in vp, or reused from a recycled
 * ViewPagerHilight, and its video taps go to the VideoListAdapterListener. Other rows reuse a
 * CustomVideoListItem when one is offered and shift their position by one to find the video.
 * setVideoLayout must be called before the first pager is built, since the layout is handed to the
 * pager only when it is created.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QUANEZA.coresuccesssystem.manager.FeatureVideoManager;
import com.QUANEZA.coresuccesssystem.manager.VideoManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.view.CustomVideoListItem;
import com.QUANEZA.coresuccesssystem.view.ViewPagerHilight;

public class VideoListAdapter extends BaseAdapter {

    private VideoListAdapterListener listener;
    private ViewPagerHilight vp;
    private boolean isSearchMode = false;
    private SwipeRefreshLayout videoLayout;


    @Override
    public int getCount() {
        if (isSearchMode) {
            return VideoManager.getInstance().getVideos().size();
        }
        // There is one extra row for the pager, so 5 videos give 6 rows.
        return VideoManager.getInstance().getVideos().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // This takes an index into the video list, not a list position; getView converts the
        // position before calling it.
        return VideoManager.getInstance().getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && !this.isSearchMode) {
            // A recycled pager is refreshed and returned as it is, without creating another or
            // touching vp.
            if(convertView instanceof ViewPagerHilight){
                ViewPagerHilight currentVp = (ViewPagerHilight)convertView;
                currentVp.refreshAdapter();
                return currentVp;
            }
            if (vp == null) {
                // Logs how many featured videos exist at the moment the pager is first built.
                Log.d("video", " " + FeatureVideoManager.getInstance().getFeatureVideos().size());
                vp = new ViewPagerHilight(parent.getContext(), ViewPagerHilight.ViewPagerDataType.FeatureVideo);
                vp.setOnClickPagerViewHighLight(new ViewPagerHilight.ViewPagerHighLightListener() {
                    @Override
                    public void onPageChanged(int position) {

                    }

                    @Override
                    public void onClickEventHighlightListener(Event event) {

                    }

                    @Override
                    public void onClickVideoHighlightListener(Video video) {
                        listener.onClickVideoHighlightListener(video);
                    }
                });
                vp.setHomeLayout(videoLayout);
            }
            return vp;
        }
        else {
            // With search off, position 3 reads video 2; in search mode, position and index match.
            int videoIndex = (this.isSearchMode) ? position : position - 1;

            CustomVideoListItem customVideoListItem;
            // The instanceof check keeps a recycled pager from being cast into a video row.
            if(convertView != null && convertView instanceof CustomVideoListItem){
                customVideoListItem = (CustomVideoListItem) convertView;
            }else{
                customVideoListItem = new CustomVideoListItem(parent.getContext());
            }
            Video video = (Video) getItem(videoIndex);
            customVideoListItem.setTvTitle(video.getTitle());
            customVideoListItem.setTvDescription(video.getDescription());
            customVideoListItem.setTvSpeaker(video.getPublisher());
            customVideoListItem.setTvVideoViews(String.valueOf(video.getViews()));
            customVideoListItem.setTvVideoPermission(video.getLevel());
            customVideoListItem.setImageURL(video.getPreviewImageURL());
            return customVideoListItem;
        }
    }

    public void setOnClickHighLightListener(VideoListAdapterListener listener){
        this.listener = listener;
    }

    public interface VideoListAdapterListener{
        void onClickVideoHighlightListener(Video video);
    }
    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
    }
    public void setVideoLayout(SwipeRefreshLayout layout){
        videoLayout = layout;
    }
}
