/*
 * Mutable holder of sixteen values that are all set through one constructor, with a getter and a
 * setter for each field and a toString that prints every field. The fields mix ints (head, flock,
 * label and the four names ending in i) with Strings. The last eight fields come in int and String
 * pairs, such as messgei with messge.
 */
package com.example.administrator.community.Bean;

public class CommunityInfo {
    private int head;
    private String nick;
    private String grade;
    private int flock;
    private int label;
    private String type;
    private String data;
    private String motto;

    /**
     * Four int and String pairs follow, each int named after its String partner with an i added;
     * the constructor and toString keep each pair next to each other.
     */
    private int messgei;
    private String messge;
    private int collecti;
    private String collect;
    private int likei;
    private String like;
    private int concerni;
    private String concern;

    /**
     * Prints every field in declaration order, with String values in quotes and ints bare, e.g.
     * head=3, nick='x'. A null String prints as 'null' inside the quotes, because string
     * concatenation turns null into the text null.
     */
    @Override
    public String toString() {
        return "CommunityInfo{" +
                "head=" + head +
                ", nick='" + nick + '\'' +
                ", grade='" + grade + '\'' +
                ", flock=" + flock +
                ", label=" + label +
                ", type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", motto='" + motto + '\'' +
                ", messgei=" + messgei +
                ", messge='" + messge + '\'' +
                ", collecti=" + collecti +
                ", collect='" + collect + '\'' +
                ", likei=" + likei +
                ", like='" + like + '\'' +
                ", concerni=" + concerni +
                ", concern='" + concern + '\'' +
                '}';
    }

    /**
     * Parameters follow field order exactly. nick and grade are adjacent Strings, as are type,
     * data and motto, so passing two of them in swapped order still compiles and stores each value
     * in the other's field.
     */
    public CommunityInfo(int head, String nick, String grade, int flock, int label, String type, String data, String motto, int messgei, String messge, int collecti, String collect, int likei, String like, int concerni, String concern) {
        this.head = head;
        this.nick = nick;
        this.grade = grade;
        this.flock = flock;
        this.label = label;
        this.type = type;
        this.data = data;
        this.motto = motto;
        this.messgei = messgei;
        this.messge = messge;
        this.collecti = collecti;
        this.collect = collect;
        this.likei = likei;
        this.like = like;
        this.concerni = concerni;
        this.concern = concern;
    }

    /**
     * The getters and setters below read and write the fields directly with no checks, so null
     * Strings and any int value are stored exactly as given.
     */
    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getFlock() {
        return flock;
    }

    public void setFlock(int flock) {
        this.flock = flock;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public int getMessgei() {
        return messgei;
    }

    public void setMessgei(int messgei) {
        this.messgei = messgei;
    }

    public String getMessge() {
        return messge;
    }

    public void setMessge(String messge) {
        this.messge = messge;
    }

    public int getCollecti() {
        return collecti;
    }

    public void setCollecti(int collecti) {
        this.collecti = collecti;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public int getLikei() {
        return likei;
    }

    public void setLikei(int likei) {
        this.likei = likei;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public int getConcerni() {
        return concerni;
    }

    public void setConcerni(int concerni) {
        this.concerni = concerni;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }
}
