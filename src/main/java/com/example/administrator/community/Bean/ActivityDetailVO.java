/*
 * Holds msg and success strings plus a single ActivityDetailMessage result, which nests a list of
 * ActivityImage entries. Every value is a String, including dates, flags and coordinates.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class ActivityDetailVO {
    public String msg;
    public String success;

    public class ActivityImage{
        public String activityId;
        public String createdBy;
        public String createdDate;
        public String id;
        public String imageUrl;
        public String modifiedBy;
        public String modifiedDate;
    }
    /**
     * lat and lon are Strings, so they have to be parsed before use as numbers; isEnd and isJoin
     * are also plain Strings rather than booleans.
     */
    public class ActivityDetailMessage{
        public List<ActivityImage> activityImages;
        public String createdDate;
        public String description;
        public String endDate;
        public String id;
        public String isEnd;
        public String isJoin;
        public String joinNumber;
        public String lat;
        public String linkType;
        public String linkUrl;
        public String lon;
        public String startDate;
        public String summary;
        public String title;

    }
    public ActivityDetailMessage result;
}
