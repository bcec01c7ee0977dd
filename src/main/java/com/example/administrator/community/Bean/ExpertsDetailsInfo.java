/*
 * Holds one item of an expert's own list as strings, set by hand and read by the detail screen.
 * The item may be an article, a video or a short thought.
 */
package com.example.administrator.community.Bean;

/**
 * An article, video or thought of an expert, filled by hand from api/Article/GetMyArticles.
 */
public class ExpertsDetailsInfo {
    private String id;
    private String title;
    /**
     * The kind flags are strings, not booleans, so a reader must compare the text. A flag that was
     * never set is null and matches nothing.
     */
    private String isShortSententce;
    private String isRecommend;
    private String isVideo;
    /**
     * The image URL is kept as given.
     */
    private String imageUrl;
    private String createdDate;
    private String summary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsShortSententce() {
        return isShortSententce;
    }

    public void setIsShortSententce(String isShortSententce) {
        this.isShortSententce = isShortSententce;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
