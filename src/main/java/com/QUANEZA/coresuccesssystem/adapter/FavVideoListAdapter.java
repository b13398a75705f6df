/*
 * Shows the videos returned by FavoriteVideoManager.getFavVideos() as list rows. The list is read
 * afresh for each count and lookup, and any recycled row the list offers is reused.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.QUANEZA.coresuccesssystem.manager.FavoriteVideoManager;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.view.CustomVideoListItem;

public class FavVideoListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return FavoriteVideoManager.getInstance().getFavVideos().size();
    }
    @Override
    public Object getItem(int position) {
        return FavoriteVideoManager.getInstance().getFavVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomVideoListItem listItem;
        if (convertView != null) {
            listItem = (CustomVideoListItem) convertView;
        }else{
            listItem = new CustomVideoListItem(parent.getContext());
        }
        Video video = (Video)getItem(position);
        listItem.setTvTitle(video.getTitle());
        listItem.setTvDescription(video.getDescription());
        listItem.setTvSpeaker(video.getPublisher());
        // The view count is shown as plain decimal text, so 1500 appears as "1500".
        listItem.setTvVideoViews(String.valueOf(video.getViews()));
        listItem.setTvVideoPermission(video.getLevel());
        // The row image uses the video's preview image URL.
        listItem.setImageURL(video.getPreviewImageURL());
        return listItem;
    }
}
