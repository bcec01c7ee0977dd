package com.example.administrator.community.Bean;

/**
 * An expert in a list, filled by hand from api/Users/GetExpertList.
 */
public class ExpertsColumnInfo {
    /**
     * Holds one expert as strings, set field by field from the list reply and read back by the
     * expert list.
     */
    private String id;
    /**
     * face and expertFace are two separate image references, each set on its own.
     */
    private String face;
    private String expertFace;
    private String nickName;
    /**
     * The grade label is kept as sent.
     */
    private String gradeName;
    private String sex;
    /**
     * An area name as text, not an id.
     */
    private String areaName;
    /**
     * summary and signature are separate texts; neither is derived from the other.
     */
    private String summary;
    private String signature;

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

    public void setExpertFace(String expertFace) {
        this.expertFace = expertFace;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
