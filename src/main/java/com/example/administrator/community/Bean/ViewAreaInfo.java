/*
 * Holds one area entry in a mutable bean; id, parentld and name can be read back, while sequence
 * can only be set.
 */
package com.example.administrator.community.Bean;

/**
 * A province or city of the area filter (parentld holds the JSON "parentId").
 */
public class ViewAreaInfo {
    private String id;
    /**
     * Holds the id of the enclosing entry, so a city row carries its province's id.
     */
    private String parentld;
    private String name;
    /**
     * sequence is stored as text and has no getter, so this class never exposes it.
     */
    private String sequence;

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

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }
}
