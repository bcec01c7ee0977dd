/*
 * Carries the listing data of one test through read-only getters, with no setters and no
 * constructor arguments.
 */
package com.example.administrator.community.biz.psychological.beans;

/**
 * A psychological test as listed: its name, summary and stored image path.
 */
public class PsyTestInfo {
    private String name;
    private String summary;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
