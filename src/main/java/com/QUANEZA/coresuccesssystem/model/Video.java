/*
 * Video record used both as a Parcelable passed between Android components and as a source of
 * display strings. getPublisedDate and getViewNumber format values for display, and
 * getPublisedDate reads a string resource through the Contextor singleton. Parcelling covers every
 * field except categories. The Parcel constructor and writeToParcel must keep the same
 * twelve-value order, and categories comes back null after a round trip.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.QUANEZA.coresuccesssystem.R;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;
import java.util.HashMap;

public class Video implements Parcelable {
    private String id;
    /**
     * Each entry is a string-to-string map. The list is stored and returned by reference and never
     * copied.
     */
    private ArrayList<HashMap<String, String>> categories;
    private String description;
    private String detail;
    private String level;
    private String previewImageURL;
    private String publishedAt;
    private String publisher;
    private String title;
    private String videoURL;
    private String source;
    private String lastUpdate;

    private int views;

    public Video() {
    }

    /**
     * The parameter named category is stored as categories without a copy.
     */
    public Video(String id, ArrayList<HashMap<String, String>> category,
                 String description, String detail, String level, String previewImageURL,
                 String publishedAt, String publisher, String title, String videoURL, String source, int views, String lastUpdate) {
        this.id = id;
        this.categories = category;
        this.description = description;
        this.detail = detail;
        this.level = level;
        this.previewImageURL = previewImageURL;
        this.publishedAt = publishedAt;
        this.publisher = publisher;
        this.title = title;
        this.videoURL = videoURL;
        this.source = source;
        this.views = views;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Reads in the same order writeToParcel writes, from id through lastUpdate. categories is not
     * read.
     */
    protected Video(Parcel in) {
        id = in.readString();
        description = in.readString();
        detail = in.readString();
        level = in.readString();
        previewImageURL = in.readString();
        publishedAt = in.readString();
        publisher = in.readString();
        title = in.readString();
        videoURL = in.readString();
        source = in.readString();
        views = in.readInt();
        lastUpdate = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public ArrayList<HashMap<String, String>> getCategories() {
        return categories;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getLevel() {
        return level;
    }

    public String getPreviewImageURL() {
        return previewImageURL;
    }

    /**
     * Looks up R.string.publishedDate through the Context that Contextor returns, then appends a
     * space and the raw publishedAt text. publishedAt is not parsed or reformatted.
     */
    public String getPublisedDate() {
        return Contextor.getInstance().getContext().getString(R.string.publishedDate) + " " + publishedAt;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoURL() {
        return videoURL;
    }

    /**
     * Above 1000, the count is divided by 1000 with integer division, so 1500 gives "1k views" and
     * 2999 gives "2k views". Exactly 1000 fails the strict test and gives "1000 views", and 999
     * gives "999 views".
     */
    public String getViewNumber() {
        if (views > 1000) {
            return String.valueOf(views / 1000) + "k views";
        } else {
            return views + " views";
        }
    }

    public int getViews() {
        return views;
    }

    public void setCategories(ArrayList<HashMap<String, String>> categories) {
        this.categories = categories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPreviewImageURL(String previewImageURL) {
        this.previewImageURL = previewImageURL;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public String toString() {
        // Builds a labelled text from id and title only and leaves the other fields out.
        return "Video ID : " + this.id + "Video title : " + this.title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract the Parcel constructor depends on, so a new field must go in
        // at the same position on both sides.
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(detail);
        dest.writeString(level);
        dest.writeString(previewImageURL);
        dest.writeString(publishedAt);
        dest.writeString(publisher);
        dest.writeString(title);
        dest.writeString(videoURL);
        dest.writeString(source);
        dest.writeInt(views);
        dest.writeString(lastUpdate);
    }
}
