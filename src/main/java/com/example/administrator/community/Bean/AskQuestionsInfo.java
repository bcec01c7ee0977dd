/*
 * Holds one question as ten strings, each set by its own setter with no parsing or checks.
 */
package com.example.administrator.community.Bean;

/**
 * A question row, filled by hand from the question JSON; absent values arrive as the text "null".
 */
public class AskQuestionsInfo {
    private String id;
    private String userId;
    /**
     * Stored exactly as given, with nothing added or checked before a reader uses it.
     */
    private String face;
    private String nickName;
    private String gradeName;
    /**
     * The date text is kept as sent; nothing here parses or formats it.
     */
    private String createdDate;
    private String title;
    private String typeName;
    /**
     * Kept as text, so "3" is not a number until a reader parses it, and a missing value is not
     * zero.
     */
    private String answerNumber;
    /**
     * A string rather than a boolean, so readers compare its text.
     */
    private String isSolve;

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

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getAnswerNumber() {
        return answerNumber;
    }

    public void setAnswerNumber(String answerNumber) {
        this.answerNumber = answerNumber;
    }

    public String getIsSolve() {
        return isSolve;
    }

    public void setIsSolve(String isSolve) {
        this.isSolve = isSolve;
    }
}
