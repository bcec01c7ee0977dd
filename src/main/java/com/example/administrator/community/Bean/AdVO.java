/*
 * Holds msg and success strings and a result list of AdMessage entries. sequence is a String like
 * every other field, so sorting on it as text puts "10" before "9".
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class AdVO {
    public String msg;
    public String success;

    public class AdMessage{
        public String createdBy;
        public String createdDate;
        public String id;
        public String imageUrl;
        public String modifiedBy;
        public String modifiedDate;
        public String sequence;
        public String title;
        public String type;
        public String url;
    }

    public List<AdMessage> result;
}
