/*
 * Holds one answer as ten strings, each set by its own setter with no parsing or checks. Fields
 * that are never set stay null.
 */
package com.example.administrator.community.Bean;

/**
 * An answer row of a question, filled by hand from the answer JSON.
 */
public class AskforDatailsFragmentInfo {
    private String id;
    private String userId;
    private String face;
    private String nickName;
    private String gradeName;
    private String typeName;
    /**
     * Kept as text, so a reader must parse it before counting, and an unset value is null rather
     * than zero.
     */
    private String likeNumber;
    /**
     * The answer body is stored as given, with no trimming or length limit here.
     */
    private String answerContent;
    private String isExpert;
    /**
     * A string rather than a boolean, so readers compare its text to decide whether the answer was
     * adopted.
     */
    private String isAdoption;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setIsExpert(String isExpert) {
        this.isExpert = isExpert;
    }

    public String getIsAdoption() {
        return isAdoption;
    }

    public void setIsAdoption(String isAdoption) {
        this.isAdoption = isAdoption;
    }
}
