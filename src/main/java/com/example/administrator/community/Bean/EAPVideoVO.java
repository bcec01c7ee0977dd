/*
 * Holds msg and success strings and a result list of video entries, each with ids, a title, a
 * summary and a videoUrl.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class EAPVideoVO {
    public String msg;
    public String success;

    public class EAPVideoMessage{
        public String eapId;
        public String id;
        public String summary;
        public String title;
        public String videoUrl;
    }

    public List<EAPVideoMessage> result;
}
