/*
 * Keeps one shared in-memory list of FeatureVideo objects, added one by one with
 * appendFeatureVideo or swapped in whole with setFeatureVideos.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.FeatureVideo;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class FeatureVideoManager {

    private static FeatureVideoManager instance = null;
    private FeatureVideoManager(){
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Creates the instance on the first call only, with no locking.
     */
    public static FeatureVideoManager getInstance(){
        if (instance == null) {
            instance = new FeatureVideoManager();
        }
        return instance;
    }

    private Context mContext;
    private ArrayList<FeatureVideo> mFeatureVideos = new ArrayList<>();

    public void appendFeatureVideo(FeatureVideo featureVideo) {
        mFeatureVideos.add(featureVideo);
    }

    public ArrayList<FeatureVideo> getFeatureVideos() {
        return mFeatureVideos;
    }

    /**
     * After this call the manager holds the caller's own list, so later appends go into that same
     * list.
     */
    public void setFeatureVideos(ArrayList<FeatureVideo> featureVideos) {
        mFeatureVideos = featureVideos;
    }

}
