/*
 * Holds one topic image in a plain bean; only imageUrl can be read back, and the other four fields
 * are write-only here.
 */
package com.example.administrator.community.Bean;

/**
 * One image of a topic, from api/Topic/GetTopicImage. imageUrl is the stored path ("../...").
 */
public class TopicImageVO {
    private String id;
    private String topicId;
    /**
     * CreaccApplication.getValidImageUrl turns a relative path into a full URL by dropping its
     * first three characters and prefixing XlzxUtil.HTTP_IMAGE_URL.
     */
    private String imageUrl;
    private String createdBy;
    private String createdDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
