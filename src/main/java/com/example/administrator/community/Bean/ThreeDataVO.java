/*
 * Carries three strings of a third-party sign-in profile in a plain mutable bean; each stays null
 * until its setter runs, and nothing here checks or combines them.
 */
package com.example.administrator.community.Bean;

/**
 * The profile that a QQ, WeChat or Weibo sign-in hands back: the open id, the picture and the name.
 */
public class ThreeDataVO {
    /**
     * The open id is kept as plain text; nothing in this class links it to the id of
     * ThreeUserInformationVO.
     */
    private String openid;
    private String profileImageUrl;
    private String screenName;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
