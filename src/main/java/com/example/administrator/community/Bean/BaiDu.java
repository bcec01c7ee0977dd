/*
 * Carries one map marker as public strings. The setters only assign, so the fields and the setters
 * always agree.
 */
package com.example.administrator.community.Bean;

/**
 * A nearby item on the map, filled by hand; the fields are read directly.
 */
public class BaiDu {
    public String id;
    public String searchType;
    public String face;
    public String title;
    public String summary;
    /**
     * Coordinates are kept as text, so a caller must turn both into numbers before placing a
     * marker.
     */
    public String longitude;
    public String latitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
