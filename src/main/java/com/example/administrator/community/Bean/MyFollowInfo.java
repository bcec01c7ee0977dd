/*
 * Holds one followed user as strings. The follow list sets each field from the reply and reads it
 * back through the getters, with no parsing or checks.
 */
package com.example.administrator.community.Bean;

/**
 * A user I follow, filled by hand; attention holds the price label, score the rating.
 */
public class MyFollowInfo {
    /**
     * id and userid are separate values, each set on its own. Code that acts on the followed user
     * reads userid, the one with a getter.
     */
    private String id;
    private String userid;
    private String name;
    /**
     * The location text is kept as received.
     */
    private String location;
    /**
     * The rating text is kept as sent; no range is enforced here.
     */
    private String score;
    private String attention;
    private String face;
    private String grade;
    /**
     * state, sex and userType are raw text, and nothing here maps them to meanings.
     */
    private String state;
    private String sex;
    private String userType;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
