/*
 * Response envelope with string success and msg and a single result object whose fields, dates
 * included, are all strings, so callers parse any number or date themselves.
 */
package com.example.administrator.community.Bean;

public class TestVO {
    public String success;
    public String msg;
    public TestMessage result;

    public class TestMessage {
        public String id;
        public String typeId;
        public String name;
        public String imageUrl;
        public String summary;
        public String createdDate;
        public String createdBy;
        public String modifiedDate;
        public String modifiedBy;
    }
}
