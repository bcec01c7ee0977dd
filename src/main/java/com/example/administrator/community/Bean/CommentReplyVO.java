/*
 * Holds one topic comment in public string fields. The setters fill the fields and the adapter
 * reads them directly, with no getter in between.
 */
package com.example.administrator.community.Bean;

/**
 * One comment of a topic, from api/Topic/GetTopicCommentModelList. The list adapter reads the
 * fields directly.
 */
public class CommentReplyVO {
    public String id;
    /**
     * The id of the topic this comment belongs to. The id above is the comment's own.
     */
    public String topicId;
    public String userId;
    public String userName;
    public String face;
    /**
     * The commenter's grade label, shown as given.
     */
    public String gradeName;
    public String content;
    public String createdBy;
    /**
     * The date is kept as the reply's text, and any formatting is left to the reader.
     */
    public String createdDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
