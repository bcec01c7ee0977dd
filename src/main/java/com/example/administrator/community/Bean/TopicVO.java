/*
 * Response envelope for a topic list; AllTopicFragment parses it with Gson and appends result to
 * its adapter's list, so result must be non-null whenever a response is handled.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class TopicVO {
    /**
     * Initialised to an empty string, so an instance made with new has a non-null success.
     */
    public String success = "";
    public String msg;
    public List<TopicMessage> result;

    public class TopicMessage {
        public String id;
        public String userId;
        public String nickName;
        public String tagName;
        public String tagId;
        public String createdDate;
        public String content;
        public String browseNumber;
        public String collectNumber;
        public String commentNumber;
        public String isGroup;
        public String gradeName;
        public String isAdmin;
        public String face;
        public String likeNumber;
        public String isGood;
        public String isHot;
        public String faceTwo;
    }
}
