/*
 * Holds a user profile and a list of favorite keys, with logout to reset both. It implements
 * Parcelable, but writeToParcel writes nothing and the Parcel constructor reads nothing. A User
 * rebuilt from a parcel therefore has both fields null.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class User implements Parcelable {
    private Profile userProfile;
    private ArrayList<String> favoriteKeys;

    public User() {
    }

    public User(Profile _userProfile, ArrayList<String> _favoriteKeys) {
        this.userProfile = _userProfile;
        this.favoriteKeys = _favoriteKeys;
    }

    protected User(Parcel in) {
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public ArrayList<String> getFavoriteKeys() {
        return favoriteKeys;
    }

    public Profile getUserProfile() {
        return userProfile;
    }

    /**
     * The list is cleared in place rather than replaced, so any other holder of the same list
     * reference also sees it emptied. The null check covers users built without a list.
     */
    public void logout() {
        userProfile = null;
        if(favoriteKeys != null) {
            favoriteKeys.clear();
        }
    }

    public void setFavoriteKeys(ArrayList<String> favoriteKeys) {
        this.favoriteKeys = favoriteKeys;
    }

    public void setUserProfile(Profile _userProfile) {
        this.userProfile = _userProfile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
