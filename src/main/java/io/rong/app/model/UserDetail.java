/*
 * Mirrors the user info reply. The nested class is named result, so the field result has a type of
 * the same name, and every value, counts included, is kept as a string.
 */
package io.rong.app.model;

/** The reply of api/Users/GetUserInfo/{id}. */
public class UserDetail {

    public String success;
    public String msg;
    public result result;

    public static class result {
        public String id;
        public String nickName;
        public String face;
        public String companyId;
        public String userType;
        public String phone;
        public String gradeName;
        public String attentionNumber;
        public String fansNumber;
        public String point;
        public String userTraceNumber;
        public String status;
        public String isExpert;
        public String sex;
        public String marriage;
        public String trueName;
        public String cityName;
        public String tag;
        public String account;
    }
}
