/*
 * Holds one system message in public string fields. A parser sets them through the setters, and
 * screens read the fields directly.
 */
package com.example.administrator.community.Bean;

/**
 * One system message of the user: field names match the JSON keys of GetSystemMessage.
 */
public class SystemMessageVO {
    public String id;
    public String userId;
    public String title;
    public String content;
    /** "true" or "false". */
    public String isRead;
    /**
     * Stored as the reply's text, like isRead, so compare it as a string.
     */
    public String isDelete;
    public String createdBy;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String createdDate;
    public String modifiedBy;
    /**
     * The modification fields sit beside the creation ones, and nothing here fills one from the
     * other.
     */
    public String modifiedDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Takes the text as is, so a "True" or "1" would be stored unchanged rather than turned into
     * "true".
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
