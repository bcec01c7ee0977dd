/*
 * Holds one filter-panel category in a mutable bean with read and write access to all four
 * strings.
 */
package com.example.administrator.community.Bean;

/**
 * A consultation category of the filter panel (parentld holds the JSON "parentId"); content is the panel's summary of checked children.
 */
public class ViewAllInfo {
    private String id;
    /**
     * Holds the id of the parent category, which places a child under its parent.
     */
    private String parentld;
    private String name;
    /**
     * content starts null and stays null until it is set, so a category with no checked children
     * has no summary text.
     */
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentld() {
        return parentld;
    }

    public void setParentld(String parentld) {
        this.parentld = parentld;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
