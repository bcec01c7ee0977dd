package com.example.administrator.community.Bean;

/**
 * One auction, filled by hand from api/Auction/GetAuctioninfolist.
 */
public class TheAuctionDetailsInfo {
    private String orderId;
    private String id;
    private String userId;
    private String face;
    private String nickName;
    private String sex;
    private String gradeName;
    private String areaName;
    private String auctionBeginTime;
    private String auctionEndTime;
    private String beginTime;
    private String endTime;
    private String bidPrice;
    private String commentNum;
    private String auctionNumber;
    private String description;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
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

    public String getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getAuctionNumber() {
        return auctionNumber;
    }

    public void setAuctionNumber(String auctionNumber) {
        this.auctionNumber = auctionNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
