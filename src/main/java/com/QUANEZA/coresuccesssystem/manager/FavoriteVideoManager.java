/*
 * Holds the shared list of favourite Video objects and can also travel through an Android Parcel.
 * Writing puts only the video list into the parcel. Reading builds a new, separate
 * FavoriteVideoManager from it rather than filling the singleton, so the copy's context field is
 * left null.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.QUANEZA.coresuccesssystem.model.Video;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;

public class FavoriteVideoManager implements Parcelable {

    // Singleton
    private static FavoriteVideoManager instance = null;

    /**
     * The list starts empty here, so getFavVideos returns null only if setFavVideos was given
     * null.
     */
    private FavoriteVideoManager()
    {
        mContext = Contextor.getInstance().getContext();
        favVideos = new ArrayList<>();
    }

    public static FavoriteVideoManager getInstance()
    {
        if(instance == null)
        {
            instance = new FavoriteVideoManager();
        }
        return instance;
    }

    // Attributes
    private Context mContext;
    private ArrayList<Video> favVideos;

    public void clearFavVideos()
    {
        favVideos.clear();
    }

    public ArrayList<Video> getFavVideos() {
        return favVideos;
    }

    public void setFavVideos(ArrayList<Video> favVideos) {
        this.favVideos = favVideos;
    }

    /**
     * Reads the list with Video.CREATOR, so it must stay in step with the writeTypedList call in
     * writeToParcel.
     */
    protected FavoriteVideoManager(Parcel in) {
        favVideos = in.createTypedArrayList(Video.CREATOR);
    }

    public static final Creator<FavoriteVideoManager> CREATOR = new Creator<FavoriteVideoManager>() {
        @Override
        public FavoriteVideoManager createFromParcel(Parcel in) {
            return new FavoriteVideoManager(in);
        }

        @Override
        public FavoriteVideoManager[] newArray(int size) {
            return new FavoriteVideoManager[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(favVideos);
    }
}
