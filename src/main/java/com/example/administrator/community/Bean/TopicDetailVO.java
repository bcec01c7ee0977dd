/*
 * Response envelope for one topic: success and msg strings and a single result. Every field of the
 * result, counts and yes/no flags included, is a String, so callers compare or parse the text
 * themselves.
 */
package com.example.administrator.community.Bean;

public class TopicDetailVO {
    public String success;
    public String msg;
    public TopicMessage result;
    public class TopicMessage {
        public String id;
        public String userId;
        public String nickName;
        public String createdDate;
        public String content;
        public String browseNumber;
        public String collectNumber;
        public String commentNumber;
        public String gradeName;
        public String isFavorite;
        public String isAdmin;
        public String isHot;
        public String face;
        public String likeNumber;
        public String isGood;
        public String topicFace;
        public String tagId;
        public String tagName;
        public String isGroup;
        public String isLike;
    }
}
