/*
 * Extends Event with one extra image URL, fCoverImageURL, kept apart from the inherited
 * coverImageURL. An instance is built in one step through the full constructor, or made empty and
 * filled from an existing Event with setEventForFeature and then given its own image URL through
 * setfCoverImageURL.
 */
package com.QUANEZA.coresuccesssystem.model;

public class FeatureEvent extends Event {

    private String fCoverImageURL;

    public FeatureEvent() {
    }

    public FeatureEvent(String fCoverImageURL) {
        this.fCoverImageURL = fCoverImageURL;
    }

    public FeatureEvent(String id, String title, String description, String detail, String host,
                        String imageURL, String location, String date, String time,
                        String coverImageURL, String fCoverImageURL, String lastUpdate) {
        super(id, title, description, detail, host, imageURL, location, date, time, coverImageURL, lastUpdate);
        this.fCoverImageURL = fCoverImageURL;
    }

    public String getfCoverImageURL() {
        return fCoverImageURL;
    }

    /**
     * Copies ten inherited fields from the given event through the setters. lastUpdate and this
     * object's fCoverImageURL are left unchanged, so set them separately afterwards.
     */
    public void setEventForFeature(Event event) {
        setId(event.getId());
        setTitle(event.getTitle());
        setDescription(event.getDescription());
        setDetail(event.getDetail());
        setHost(event.getHost());
        setImageURL(event.getImageURL());
        setLocation(event.getLocation());
        setDate(event.getDate());
        setTime(event.getTime());
        setCoverImageURL(event.getCoverImageURL());
    }

    public void setfCoverImageURL(String _fCoverImageURL) {
        this.fCoverImageURL = _fCoverImageURL;
    }


}
