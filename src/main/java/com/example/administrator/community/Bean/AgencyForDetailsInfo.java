/*
 * Holds one consultant's id, face and nickName as plain strings, each set by its own setter with
 * no parsing or checks. Fields left unset stay null.
 */
package com.example.administrator.community.Bean;

/**
 * A consultant of an organisation, filled by hand from api/Organization/GetConsultByOrgId.
 */
public class AgencyForDetailsInfo {
    private String id;
    private String face;
    private String nickName;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
