/*
 * Holds one consultant row entirely as strings. The list screens set each value from the reply and
 * read back what they show through the getters. FreeConsultationInfo extends it unchanged, so a
 * change here also changes the free list's rows. No field is parsed, so flags, prices and counts
 * stay text.
 */
package com.example.administrator.community.Bean;

/**
 * A paid consultant in a list, filled by hand from api/Advisory/GetConsults.
 */
public class SeniorInfo {
    /**
     * isFree is a string, not a boolean. It is set like any other field, and nothing here derives
     * it from graphicPrice.
     */
    private String isFree;
    private String id;
    private String face;
    private String nickName;
    private String sex;
    private String age;
    private String blood;
    private String constellation;
    private String usertype;
    private String gradeName;
    /**
     * The status text is kept as sent; no states are mapped here.
     */
    private String status;
    /**
     * The city id and city name are set separately, and nothing here keeps them consistent.
     */
    private String cityId;
    private String cityName;
    /**
     * The price is text, and "0" and "0.00" differ as strings, so compare prices after parsing.
     */
    private String graphicPrice;
    /**
     * The comment count is text, and null until set.
     */
    private String commentNum;

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGraphicPrice() {
        return graphicPrice;
    }

    public void setGraphicPrice(String graphicPrice) {
        this.graphicPrice = graphicPrice;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
