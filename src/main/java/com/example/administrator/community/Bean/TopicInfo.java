/*
 * Plain mutable holder for one topic row: an int head value and four text fields. It is filled
 * either through the five-argument constructor or through the no-argument one plus the setters.
 */
package com.example.administrator.community.Bean;

public class TopicInfo {
    //头像
    private int topicHead;
    //昵称
    private String topic_nick;
    //标题
    private String topicTitle;
    //发布时间
    private String topicTime;
    //评论数
    private String tipicComment;

    @Override
    public String toString() {
        // Builds a debug string listing every field and quoting the four strings; a null string
        // shows as null inside the quotes.
        return "TopicInfo{" +
                "topicHead=" + topicHead +
                ", topic_nick='" + topic_nick + '\'' +
                ", topicTitle='" + topicTitle + '\'' +
                ", topicTime='" + topicTime + '\'' +
                ", tipicComment='" + tipicComment + '\'' +
                '}';
    }

    /**
     * The argument order puts topicTime before topicTitle, unlike the field order, so positional
     * callers must pass the time third and the title fourth.
     */
    public TopicInfo(int topicHead, String topic_nick, String topicTime, String topicTitle, String tipicComment) {
        this.topicHead = topicHead;
        this.topic_nick = topic_nick;
        this.topicTime = topicTime;
        this.topicTitle = topicTitle;
        this.tipicComment = tipicComment;
    }

    public TopicInfo() {

    }

    public int getTopicHead() {
        return topicHead;
    }

    public void setTopicHead(int topicHead) {
        this.topicHead = topicHead;
    }

    public String getTopic_nick() {
        return topic_nick;
    }

    public void setTopic_nick(String topic_nick) {
        this.topic_nick = topic_nick;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicTime() {
        return topicTime;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public String getTipicComment() {
        return tipicComment;
    }

    public void setTipicComment(String tipicComment) {
        this.tipicComment = tipicComment;
    }

}
