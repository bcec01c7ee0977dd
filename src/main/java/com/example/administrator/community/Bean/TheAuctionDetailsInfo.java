/*
 * Adds a description string to the auction row of ConsultingTheAuctionInfo, read and written only
 * through its plain getter and setter.
 */
package com.example.administrator.community.Bean;

/**
 * One auction, filled by hand from api/Auction/GetAuctioninfolist.
 */
public class TheAuctionDetailsInfo extends ConsultingTheAuctionInfo {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
