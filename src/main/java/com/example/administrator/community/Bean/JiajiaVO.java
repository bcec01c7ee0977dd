/*
 * Holds msg and success strings and one result with begin and end times and bid price fields, all
 * stored as Strings.
 */
package com.example.administrator.community.Bean;

public class JiajiaVO {
    public String msg;
    public String success;

    public class JiajiaMessage {
        public String beginTime;
        public String endTime;
        public String isAddPrice;
        public String maxBidPrice;
        public String oldBidPrice;
    }

    public JiajiaMessage result;
}
