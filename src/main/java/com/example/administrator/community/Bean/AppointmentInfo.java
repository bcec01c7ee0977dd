/*
 * Carries one order or auction row between parsing and display as plain fields, with no logic
 * beyond getters and setters. Every value except four flags is a String, so prices and times keep
 * the server's text. Any arithmetic or comparison on them is left to whoever reads the field.
 */
package com.example.administrator.community.Bean;

/**
 * A row of the order and auction lists, filled by hand: name = nickName, classic = grade, type = status code, path = face.
 */
public class AppointmentInfo {
    /**
     * Every field stays null, false or 0 until its setter runs, so a reader must handle rows that
     * were filled only in part.
     */
    private String id;
    private String orderNo;
    private String name;
    private String classic;
    /**
     * Kept as text, so "100" and "100.00" stay distinct, and nothing here parses or rounds them.
     */
    private String price;
    /**
     * The booking, auction and payment windows are held as separate begin and end strings, and
     * nothing here checks that a begin comes before its end.
     */
    private String beginTime;
    private String endTime;
    private String sex;
    private String type;
    private String path;
    private String userid;
    private String eapName;
    private String consultId;
    private String auctionBeginTime;
    private String auctionEndTime;
    private String payStartTime;
    private String payEndTime;
    private boolean isEap;
    /**
     * Read back through ischange(), which has no get or is prefix.
     */
    private boolean ischange;
    /**
     * Stays false when a row is filled without calling setIsBidKing.
     */
    private boolean isBidKing;
    /**
     * An int, not a boolean, so it can hold more than two states; it is 0 until set.
     */
    private int isAuctionEndTimeMax;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassic() {
        return classic;
    }

    public void setClassic(String classic) {
        this.classic = classic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setEapName(String eapName) {
        this.eapName = eapName;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getAuctionBeginTime() {
        return auctionBeginTime;
    }

    public void setAuctionBeginTime(String auctionBeginTime) {
        this.auctionBeginTime = auctionBeginTime;
    }

    public String getAuctionEndTime() {
        return auctionEndTime;
    }

    public void setAuctionEndTime(String auctionEndTime) {
        this.auctionEndTime = auctionEndTime;
    }

    public String getPayStartTime() {
        return payStartTime;
    }

    public void setPayStartTime(String payStartTime) {
        this.payStartTime = payStartTime;
    }

    public String getPayEndTime() {
        return payEndTime;
    }

    public void setPayEndTime(String payEndTime) {
        this.payEndTime = payEndTime;
    }

    public void setIsEap(boolean isEap) {
        this.isEap = isEap;
    }

    public boolean ischange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public boolean isBidKing() {
        return isBidKing;
    }

    public void setIsBidKing(boolean isBidKing) {
        this.isBidKing = isBidKing;
    }

    public int getIsAuctionEndTimeMax() {
        return isAuctionEndTimeMax;
    }

    public void setIsAuctionEndTimeMax(int isAuctionEndTimeMax) {
        this.isAuctionEndTimeMax = isAuctionEndTimeMax;
    }
}
