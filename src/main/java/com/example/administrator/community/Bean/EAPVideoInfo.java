/*
 * Mutable holder of an int icon value and a String title, with a constructor, getters, setters and
 * a toString.
 */
package com.example.administrator.community.Bean;

public class EAPVideoInfo {
    private int eap_video_icon;
    private String eap_video_title;

    public EAPVideoInfo(int eap_video_icon, String eap_video_title) {
        this.eap_video_icon = eap_video_icon;
        this.eap_video_title = eap_video_title;
    }

    /**
     * Prints the icon as a bare int and the title in single quotes; a null title shows as 'null'.
     */
    @Override
    public String toString() {
        return "EAPVideoInfo{" +
                "eap_video_icon=" + eap_video_icon +
                ", eap_video_title='" + eap_video_title + '\'' +
                '}';
    }

    public int getEap_video_icon() {
        return eap_video_icon;
    }

    /**
     * No validation, so any int, including 0, is stored as the icon value.
     */
    public void setEap_video_icon(int eap_video_icon) {
        this.eap_video_icon = eap_video_icon;
    }

    public String getEap_video_title() {
        return eap_video_title;
    }

    public void setEap_video_title(String eap_video_title) {
        this.eap_video_title = eap_video_title;
    }
}
