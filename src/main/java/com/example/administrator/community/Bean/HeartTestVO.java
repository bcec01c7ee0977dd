/*
 * Holds msg and success strings and a result list of entries with id, imageUrl, name and summary.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class HeartTestVO {
    public String msg;
    public String success;

    public class HeartTestMessage{
        public String id;
        public String imageUrl;
        public String name;
        public String summary;
    }

    public List<HeartTestMessage> result;
}
