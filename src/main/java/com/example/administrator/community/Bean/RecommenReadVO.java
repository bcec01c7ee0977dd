/*
 * Holds msg and success strings and a result list of article entries. likeNumber and the
 * is-prefixed flags are kept as Strings, so counts and flags must be parsed before numeric or
 * boolean use.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class RecommenReadVO {
    public String msg;
    public String success;

    public class RecommenReadMessage{
        public String content;
        public String createdDate;
        public String id;
        public String imageUrl;
        public String isRecommend;
        public String isShortSententce;
        public String isVideo;
        public String likeNumber;
        public String summary;
        public String title;
        public String typeId;
        public String userId;
    }

    public List<RecommenReadMessage> result;
}
