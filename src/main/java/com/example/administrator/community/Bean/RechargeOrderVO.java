/*
 * Holds msg and success strings and one recharge order result; amount and pointNumber are Strings
 * that must be parsed before use as numbers.
 */
package com.example.administrator.community.Bean;

public class RechargeOrderVO {
    public String msg;
    public String success;

    public class RechargeOrderMessage {
        public String amount;
        public String createdDate;
        public String id;
        public String orderNo;
        public String orderType;
        public String pointNumber;
        public String status;
        public String userId;
    }

    public RechargeOrderMessage result;
}
