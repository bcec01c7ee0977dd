/*
 * Holds msg and success strings and one RecommenDetailMessge result, which nests a list of
 * RecommenImage entries alongside the article text and author fields.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class RecommenDetailVO {
    public String msg;
    public String success;

    /**
     * Each image entry links back to its article through articleId; its URL field is named
     * imagesUrl, not imageUrl.
     */
    public class RecommenImage{
        public String articleId;
        public String createdBy;
        public String createdDate;
        public String id;
        public String imagesUrl;
        public String modifiedBy;
        public String modifiedDate;
    }

    /**
     * isAdmin, isFavorite, isLike, isRecommend, isShortSententce and isVideo are Strings, not
     * booleans, so checks against them compare text.
     */
    public class RecommenDetailMessge{
        public List<RecommenImage> articleImages;
        public String content;
        public String createdDate;
        public String face;
        public String isAdmin;
        public String isFavorite;
        public String isLike;
        public String isRecommend;
        public String isShortSententce;
        public String isVideo;
        public String nickName;
        public String summary;
        public String title;
        public String userId;
    }

    public RecommenDetailMessge result;
}
