/*
 * Holds msg and success strings and one result with begin and end times, an isTrue flag, an
 * orderId and an orderType, all as Strings.
 */
package com.example.administrator.community.Bean;

public class RongChatVO {
    public String msg;
    public String success;

    public class RongChatMessage {
        public String beginTime;
        public String endTime;
        public String isTrue;
        public String orderId;
        public String orderType;
    }

    public RongChatMessage result;
}
