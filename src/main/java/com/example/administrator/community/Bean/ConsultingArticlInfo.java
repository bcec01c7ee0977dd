/*
 * Holds one consultant article as strings, set from a reply and read back by the article list
 * through the getters.
 */
package com.example.administrator.community.Bean;

/**
 * An article of a consultant, filled by hand from api/Article/GetMyArticle.
 */
public class ConsultingArticlInfo {
    private String id;
    private String userId;
    /**
     * The type id is text, while CityInfo, which also lists article types, stores its id as an
     * int. Compare the two only after converting one side.
     */
    private String typeId;
    private String title;
    private String imageUrl;
    /**
     * The date text is kept as received; nothing here parses it.
     */
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
