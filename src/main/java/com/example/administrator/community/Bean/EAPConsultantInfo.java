/*
 * Mutable holder of two ints (head and sex) and a nick String, set through one constructor, with
 * getters, setters and a toString.
 */
package com.example.administrator.community.Bean;

public class EAPConsultantInfo {
    private int eap_consultant_head;
    private int eap_consultant_sex;
    private String eap_consultant_nick;

    /**
     * Arguments go in the order head, sex, nick; head and sex are both ints, so swapping them
     * compiles and puts each value in the wrong field.
     */
    public EAPConsultantInfo(int eap_consultant_head, int eap_consultant_sex, String eap_consultant_nick) {
        this.eap_consultant_head = eap_consultant_head;
        this.eap_consultant_sex = eap_consultant_sex;
        this.eap_consultant_nick = eap_consultant_nick;
    }

    /**
     * Prints both ints bare and the nick in single quotes, e.g. eap_consultant_head=2,
     * eap_consultant_sex=1, eap_consultant_nick='x'.
     */
    @Override
    public String toString() {
        return "EAPConsultantInfo{" +
                "eap_consultant_head=" + eap_consultant_head +
                ", eap_consultant_sex=" + eap_consultant_sex +
                ", eap_consultant_nick='" + eap_consultant_nick + '\'' +
                '}';
    }

    public int getEap_consultant_sex() {
        return eap_consultant_sex;
    }

    /**
     * Any int is accepted, with no range check on sex.
     */
    public void setEap_consultant_sex(int eap_consultant_sex) {
        this.eap_consultant_sex = eap_consultant_sex;
    }

    public String getEap_consultant_nick() {
        return eap_consultant_nick;
    }

    public void setEap_consultant_nick(String eap_consultant_nick) {
        this.eap_consultant_nick = eap_consultant_nick;
    }

    public int getEap_consultant_head() {
        return eap_consultant_head;
    }

    public void setEap_consultant_head(int eap_consultant_head) {
        this.eap_consultant_head = eap_consultant_head;
    }
}
