/*
 * Response envelope whose result is a list of tags, each with an id, a name and creation and
 * modification stamps as strings.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class TopicTagVO {
    public String success = "";
    public String msg;
    public List<TopicTag> result;

    public class TopicTag {
        public String id;
        public String name;
        public String createdDate;
        public String createdBy;
        public String modidiedDate;
        public String modifiedBy;
    }
}
