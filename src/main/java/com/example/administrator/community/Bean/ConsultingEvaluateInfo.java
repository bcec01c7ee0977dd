/*
 * Holds one comment on a consultant as strings, set by hand and read back by the evaluation list.
 */
package com.example.administrator.community.Bean;

/**
 * A comment on a consultant, filled by hand from api/Advisory/GetConsultComment; commentScore "0".."5" in halves.
 */
public class ConsultingEvaluateInfo {
    private String consultId;
    private String nickName;
    private String face;
    /**
     * The score stays text, so a caller that draws stars must parse it first. For example, "3.5"
     * gives 3.5, which is three full stars and a half.
     */
    private String commentScore;
    private String commentContent;
    /**
     * The comment's date is stored as the text received.
     */
    private String commentDate;

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }
}
