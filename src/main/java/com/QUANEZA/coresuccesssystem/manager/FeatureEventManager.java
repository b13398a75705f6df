/*
 * Keeps one shared in-memory list of FeatureEvent objects that callers grow one at a time or
 * replace as a whole.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;

import com.QUANEZA.coresuccesssystem.model.FeatureEvent;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class FeatureEventManager {
    private static FeatureEventManager instance = null;
    private FeatureEventManager(){
        mContext = Contextor.getInstance().getContext();
    }

    /**
     * Builds the single instance lazily on first use, without locking.
     */
    public static FeatureEventManager getInstance(){
        if (instance == null) {
            instance = new FeatureEventManager();
        }
        return instance;
    }

    private Context mContext;
    private ArrayList<FeatureEvent> mFeatureEvents = new ArrayList<>();

    public void appendFeatureEvent(FeatureEvent featureEvent) {
        mFeatureEvents.add(featureEvent);
    }

    /**
     * Hands out the live list, so edits by the caller change the stored data.
     */
    public ArrayList<FeatureEvent> getFeatureEvents() {
        return mFeatureEvents;
    }

    public void setFeatureEvents(ArrayList<FeatureEvent> featureEvents) {
        mFeatureEvents = featureEvents;
    }
}
