/*
 * Holds msg and success strings and one EAPDetailsResult with content, expireDate, face, id,
 * jobNumber and name, all as Strings.
 */
package com.example.administrator.community.Bean;

public class EAPDetailsVO {
    public String msg;
    public String success;

    public class EAPDetailsResult{
        public String content;
        public String expireDate;
        public String face;
        public String id;
        public String jobNumber;
        public String name;
    }

    public EAPDetailsResult result;
}
