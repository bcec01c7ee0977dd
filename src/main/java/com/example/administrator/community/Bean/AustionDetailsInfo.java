/*
 * Holds one bid row as plain strings. A caller sets each value from the reply, and a list reads
 * the values back through the getters. Nothing is parsed or checked.
 */
package com.example.administrator.community.Bean;

/**
 * A bid of an auction's log, filled by hand from api/Auction/GetAuctionBidLogList.
 */
public class AustionDetailsInfo {
    private String face;
    private String nickName;
    /**
     * The price stays text, so sorting or arithmetic must parse it first.
     */
    private String bidPrice;
    private String createdDate;
    private String modifiedDate;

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

    public String getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(String bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
