/*
 * Holds one consultant in a mutable bean of eighteen strings, set field by field by the code that
 * parses the reply. Every value is kept as text, prices and flags included, so callers parse or
 * compare the strings themselves.
 */
package com.example.administrator.community.Bean;

/**
 * A consultant's profile, filled by hand from api/Advisory/GetConsultInfo or api/Users/GetUserInfo.
 */
public class UsersInfo {
    private String id;
    /**
     * face is stored as the server gives it; a relative path needs
     * CreaccApplication.getValidImageUrl before it can be loaded as a URL.
     */
    private String face;
    private String trueName;
    private String nickName;
    private String sex;
    private String summary;
    private String gradeName;
    private String status;
    /**
     * cityId and education have setters but no getters, so what is stored in them can't be read
     * back through this class.
     */
    private String cityId;
    private String cityName;
    private String education;
    /**
     * The three prices stay strings exactly as received; no number parsing happens here, so an
     * empty or non-numeric price passes through unchanged to whatever shows it.
     */
    private String graphicPrice;
    private String phonePrice;
    private String linePrice;
    /**
     * dataTime is raw text with no date parsing or format check.
     */
    private String dataTime;
    private String category;
    private String tag;
    /**
     * isFree is a string, not a boolean, so any test of it has to compare its text.
     */
    private String isFree;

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

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGraphicPrice() {
        return graphicPrice;
    }

    public void setGraphicPrice(String graphicPrice) {
        this.graphicPrice = graphicPrice;
    }

    public String getPhonePrice() {
        return phonePrice;
    }

    public void setPhonePrice(String phonePrice) {
        this.phonePrice = phonePrice;
    }

    public String getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(String linePrice) {
        this.linePrice = linePrice;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }
}
