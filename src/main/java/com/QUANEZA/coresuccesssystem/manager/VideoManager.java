/*
 * A lazily created, process-wide holder for the video list that callers set and read. getVideo
 * looks an entry up by id in that list.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.Video;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class VideoManager {

    private static VideoManager instance = null;
    private VideoManager(){
        mContext = Contextor.getInstance().getContext();
    }

    public static VideoManager getInstance(){
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    private Context mContext;
    private ArrayList<Video> videos = new ArrayList<>();

    /**
     * A linear scan that returns the first video whose id equals the argument, or null when none
     * matches or the list is empty.
     */
    public Video getVideo(String id) {
        for (Video v : videos) {
            if (v.getId().equals(id))
                return v;
        }
        return null;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }
}
