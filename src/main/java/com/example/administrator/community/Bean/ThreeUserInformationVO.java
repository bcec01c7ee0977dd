/*
 * Holds four strings for the server-side account in a mutable bean. id and userName can be set and
 * read back. nickName and face can only be set, so this class never hands them back out.
 */
package com.example.administrator.community.Bean;

/**
 * The account that the server keeps for a third-party sign-in: its open id, user name, nick name
 * and face.
 */
public class ThreeUserInformationVO {
    private String id;
    private String userName;
    private String nickName;
    private String face;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
