/*
 * Holds one test result row as strings, set by hand and read by the results list.
 */
package com.example.administrator.community.Bean;

/**
 * A row of my test results, filled by hand; score holds its display label.
 */
public class MyTestInfo {
    private String id;
    private String pic;
    /**
     * The type is kept as the text the reply sends.
     */
    private String type;
    private String name;
    /**
     * A label rather than a number, so it can be shown as is but not compared or summed.
     */
    private String score;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
