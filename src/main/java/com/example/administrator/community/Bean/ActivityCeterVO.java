/*
 * Holds msg and success strings plus a result list of ActivityCenterMessage entries, each carrying
 * one activity's dates, counts, flags and text as Strings.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class ActivityCeterVO {
    public String msg;
    public String success;

    public class ActivityCenterMessage{
        public String createdDate;
        public String endDate;
        public String id;
        public String imageUrl;
        public String isEnd;
        public String joinNumber;
        public String startDate;
        public String summary;
        public String title;
        public String typeId;
    }

    public List<ActivityCenterMessage> result;
}
