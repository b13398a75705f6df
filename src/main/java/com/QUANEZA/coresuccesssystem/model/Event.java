/*
 * A data holder for one event, with a no-argument constructor, a constructor that takes every
 * field, and a getter and setter for each of its eleven string fields. It is passed between
 * screens as a Parcelable: writeToParcel writes the eleven strings in a fixed order, and CREATOR
 * rebuilds the object through the Parcel constructor, which reads them back in that same order.
 * All three orders match: the field list, the full constructor's parameters and the Parcel order.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable event record, read from the "events" node by its property names.
 */
public class Event implements Parcelable {
    private String id;
    private String title;
    private String description;
    private String detail;
    private String host;
    private String imageURL;
    private String location;
    private String date;
    private String time;
    private String coverImageURL;
    private String lastUpdate;

    /**
     * Firebase's class mapping needs this no-argument constructor and fills the fields through the
     * setters.
     */
    public Event() {
    }

    /**
     * The parameters are all Strings in the same order as the fields, so swapping two arguments
     * compiles but stores values under the wrong names, for example location and host.
     */
    public Event(String id, String title, String description, String detail, String host,
                 String imageURL, String location, String date, String time,
                 String coverImageURL, String lastUpdate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.detail = detail;
        this.host = host;
        this.imageURL = imageURL;
        this.location = location;
        this.date = date;
        this.time = time;
        this.coverImageURL = coverImageURL;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Event(Parcel in) {
        // The values are matched by position only. If detail were dropped from writeToParcel, host
        // would be read into detail, and every later field would move up one, down to lastUpdate,
        // which would read past the written data.
        id = in.readString();
        title = in.readString();
        description = in.readString();
        detail = in.readString();
        host = in.readString();
        imageURL = in.readString();
        location = in.readString();
        date = in.readString();
        time = in.readString();
        coverImageURL = in.readString();
        lastUpdate = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels an Event.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getCoverImageURL() {
        return coverImageURL;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverImageURL(String coverImageURL) {
        this.coverImageURL = coverImageURL;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings are written here, matching the eleven reads in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(detail);
        dest.writeString(host);
        dest.writeString(imageURL);
        dest.writeString(location);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(coverImageURL);
        dest.writeString(lastUpdate);
    }
}
