/*
 * Holds one row shared by the my-questions and favourite-answers lists, as strings set by hand and
 * read through the getters.
 */
package com.example.administrator.community.Bean;

/**
 * A row of my questions or of my favourite answers, filled by hand.
 */
public class MyQuestionInfo {
    private String id;
    private String pic;
    private String title;
    /**
     * The display name is kept as sent.
     */
    private String nickname;
    /**
     * The time stays as the text received. Ordering rows by it as strings follows time order only
     * when every value has the same fixed-width format.
     */
    private String time;
    private String gradeName;
    /**
     * content is a separate text from title, so a list can show either.
     */
    private String content;
    /**
     * A type label as text, not an id.
     */
    private String typeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
