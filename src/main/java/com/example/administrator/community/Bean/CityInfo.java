/*
 * Stores one picker entry as an int id and a display name, plus a parent id and a position for
 * entries that nest.
 */
package com.example.administrator.community.Bean;

/**
 * An entry of a picker list filled by hand: a city (with its parent and order) or an article type.
 */
public class CityInfo {
    private int id;
    private String name;
    /**
     * Reads 0 when never set, since int fields default to zero.
     */
    private int parentId;
    private int sequence;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
