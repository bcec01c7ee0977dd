/*
 * Holds one favourite-topic row, with counts and dates as strings and flags as booleans. Callers
 * copy the reply in with the setters, and the favourites list reads it back through the getters.
 * No value is converted or checked, so a count such as "12" stays text and must be parsed by
 * whoever needs a number.
 */
package com.example.administrator.community.Bean;

/**
 * One favourite topic row, from api/Users/GetTopicFavorite; id is the topic's id.
 */
public class CollectionTopicInfo {
    /**
     * The grade label is kept exactly as sent.
     */
    private String grade;
    private String id;
    /**
     * The browse, collect and comment counts are text, and a count that was never set is null
     * rather than zero.
     */
    private String browseNumber;
    private String collectNumber;
    private String commentNumber;
    private String createtime;
    private String face;
    /**
     * The boolean flags read false until their setter is called.
     */
    private boolean isAdmin;
    private boolean isGood;
    private boolean isGroup;
    private boolean isHot;
    /**
     * The like count is text like the other counts, and null until set.
     */
    private String likeNumber;
    private String name;
    private String title;
    private String type;
    /**
     * A user id that is kept apart from id, which names the topic.
     */
    private String userid;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrowseNumber() {
        return browseNumber;
    }

    public void setBrowseNumber(String browseNumber) {
        this.browseNumber = browseNumber;
    }

    public String getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(String collectNumber) {
        this.collectNumber = collectNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Pairs with setIsGood. The getter drops the "Is" that the setter's name carries.
     */
    public boolean isGood() {
        return isGood;
    }

    public void setIsGood(boolean isGood) {
        this.isGood = isGood;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setIsHot(boolean isHot) {
        this.isHot = isHot;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
