/*
 * A data holder for one publication, with a no-argument constructor and a getter and setter for
 * each of its eight string fields. To move between screens it is flattened into a Parcel by
 * writeToParcel and rebuilt by CREATOR through the Parcel constructor. Both sides handle the same
 * eight strings in the same fixed order, so the two lists must stay aligned.
 */
package com.QUANEZA.coresuccesssystem.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable publication record, read from the "publications" node by its property names.
 * publicationURL is the file that the detail screen downloads.
 */
public class Book implements Parcelable {
    private String id;
    private String title;
    private String description;
    private String publisher;
    private String level;
    private String imageURL;
    private String publicationURL;
    private String lastUpdate;

    /**
     * Firebase's class mapping needs a no-argument constructor, and it then fills the fields
     * through the setters.
     */
    public Book() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected Book(Parcel in) {
        // The position decides each value, not the name. If a field were written in only one of
        // the two methods, every later read would shift by one: with lastUpdate added here only,
        // it would read past the end of the written data.
        id = in.readString();
        title = in.readString();
        description = in.readString();
        publisher = in.readString();
        level = in.readString();
        imageURL = in.readString();
        publicationURL = in.readString();
        lastUpdate = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild a Book from a
     * Parcel.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    public String getDescription() {
        return description;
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

    public String getLevel() {
        return level;
    }

    public String getPublicationURL() {
        return publicationURL;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPublicationURL(String publicationURL) {
        this.publicationURL = publicationURL;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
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
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(publisher);
        dest.writeString(level);
        dest.writeString(imageURL);
        dest.writeString(publicationURL);
        dest.writeString(lastUpdate);
    }
}
