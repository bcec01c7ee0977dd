/*
 * Response envelope with string success and msg flags and a list of entries, each holding ids and
 * begin and end times as text.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class TableTimeVO {
    public String success;
    public String msg;
    public List<TableTimeMessage> result;
    public class TableTimeMessage {
        public String id;
        public String userId;
        public String orderId;
        public String beginTime;
        public String endTime;

    }
}
