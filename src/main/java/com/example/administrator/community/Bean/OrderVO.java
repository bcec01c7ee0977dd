/*
 * Holds msg and success strings and a single OrderMessage result that describes one order.
 */
package com.example.administrator.community.Bean;

public class OrderVO {
    public String msg;
    public String success;

    /**
     * Every field is a String, including amount, price, commentScore, status and all the dates, so
     * any sum, comparison or date math must parse the value first. For example, text comparison
     * ranks "100" below "20".
     */
    public class OrderMessage {
        public String address;
        public String amount;
        public String beginTime;
        public String cancelDate;
        public String changeDate;
        public String commentContent;
        public String commentDate;
        public String commentScore;
        public String completeDate;
        public String confirmDate;
        public String consultId;
        public String eapName;
        public String endTime;
        public String helpReason;
        public String id;
        public String isAuction;
        public String isChange;
        public String orderDate;
        public String orderName;
        public String orderNo;
        public String orderSource;
        public String orderType;
        public String otherProblems;
        public String payDate;
        public String price;
        public String status;
        public String userFace;
        public String userId;
        public String userNickName;
        public String userSex;
    }

    public OrderMessage result;
}
