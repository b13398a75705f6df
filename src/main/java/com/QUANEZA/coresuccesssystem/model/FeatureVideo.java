/*
 * Extends Video with one extra image URL, fCoverImageURL, separate from the inherited
 * previewImageURL. It is filled either through the full constructor, which hands the Video fields
 * to super, or by copying an existing Video with setVideoForFeature and then setting
 * fCoverImageURL.
 */
package com.QUANEZA.coresuccesssystem.model;

import java.util.ArrayList;
import java.util.HashMap;

public class FeatureVideo extends Video {

    private String fCoverImageURL;

    public FeatureVideo() {
    }

    public FeatureVideo(String fCoverImageURL) {
        this.fCoverImageURL = fCoverImageURL;
    }

    public FeatureVideo(String id, ArrayList<HashMap<String, String>> categories,
                        String description, String detail, String level,
                        String previewImageURL, String publishedAt, String publisher,
                        String title, String videoURL, String source, int views, String fCoverImageURL, String lastUpdate) {
        super(id, categories, description, detail, level, previewImageURL,
                publishedAt, publisher, title, videoURL, source, views, lastUpdate);
        this.fCoverImageURL = fCoverImageURL;
    }


    public String getfCoverImageURL() {
        return fCoverImageURL;
    }

    /**
     * Copies twelve Video fields through the setters and leaves lastUpdate and fCoverImageURL
     * untouched. The categories list is assigned by reference, so both objects share it and see
     * each other's changes to it.
     */
    public void setVideoForFeature(Video video) {
        setId(video.getId());
        setCategories(video.getCategories());
        setDescription(video.getDescription());
        setDetail(video.getDetail());
        setLevel(video.getLevel());
        setPreviewImageURL(video.getPreviewImageURL());
        setPublishedAt(video.getPublishedAt());
        setPublisher(video.getPublisher());
        setTitle(video.getTitle());
        setVideoURL(video.getVideoURL());
        setViews(video.getViews());
        setSource(video.getSource());
    }

    public void setfCoverImageURL(String fCoverImageURL) {
        this.fCoverImageURL = fCoverImageURL;
    }
}
