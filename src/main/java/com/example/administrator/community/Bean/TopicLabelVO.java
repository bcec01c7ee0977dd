/*
 * Response envelope with string success and msg and a list of labels, each holding an id, a name
 * and creation and modification stamps as strings.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class TopicLabelVO {
    public String success;
    public String msg;
    public List<TopicLabelMessage> result;
    public class TopicLabelMessage {
        public String id;
        public String name;
        public String createdDate;
        public String createdBy;
        public String modidiedDate;
        public String modifiedBy;
    }
}
