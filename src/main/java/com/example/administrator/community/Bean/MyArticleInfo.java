/*
 * Holds one article row as strings. The my-articles and favourite-articles lists share it, set it
 * by hand and read it through the getters.
 */
package com.example.administrator.community.Bean;

/**
 * A row of my articles or of my favourite articles, filled by hand.
 */
public class MyArticleInfo {
    private String id;
    private String pic;
    private String title;
    /**
     * summary and content are separate texts, each set independently.
     */
    private String summary;
    private String content;
    private String zan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }
}
