/*
 * Holds one organisation as strings. Screens fill it with the setters from a reply and read it
 * back through the getters. Every value stays as the text received, and a field whose setter is
 * never called stays null.
 */
package com.example.administrator.community.Bean;

/**
 * An organisation (consultancy), filled by hand from api/Organization/*.
 */
public class ConsultancyInfo {
    private String id;
    private String name;
    /**
     * The city id is kept as text, unlike the int ids in CityInfo.
     */
    private String cityId;
    private String areaName;
    private String address;
    private String summary;
    /**
     * Logo and picture are two separate image references, each set on its own.
     */
    private String logo;
    private String picture;
    /**
     * The number is text, not an int, so callers that count or compare must parse it.
     */
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
