/*
 * Holds one footprint entry in a mutable bean with read and write access to all five fields;
 * nothing here checks their values.
 */
package com.example.administrator.community.Bean;

/**
 * A footprint row, filled by hand; id is the linked item, type its kind (0 article ... 5 question).
 */
public class TrajectoryInfo {
    private String id;
    private String path;
    private String time;
    /**
     * type is an int with no range check, so any value is stored as given; if it is never set it
     * stays 0, the first kind in the class comment.
     */
    private int type;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
