/*
 * Holds one answered question as strings. Callers set each value from the reply, and the list
 * reads them through the getters. Nothing is parsed.
 */
package com.example.administrator.community.Bean;

/**
 * A question a consultant answered, filled by hand from api/Advisory/GetConsultProblemList.
 */
public class ConsultingAnswerInfo {
    private String id;
    private String face;
    private String nickName;
    private String gradeName;
    private String title;
    /**
     * The answer count is text, and null until set, so a view that shows it has to cope with null.
     */
    private String answerNumber;
    private String answerContent;
    /**
     * A type label as text, not the type's id.
     */
    private String typeName;
    private String createdBy;
    /**
     * The date stays exactly as sent. Sorting by it as a string follows time order only when every
     * value has the same fixed-width format.
     */
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswerNumber() {
        return answerNumber;
    }

    public void setAnswerNumber(String answerNumber) {
        this.answerNumber = answerNumber;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
