/*
 * Holds msg and success strings and one result with a score, test fields (id, title, description,
 * image) and a separate title, all as Strings.
 */
package com.example.administrator.community.Bean;

public class PsyTestCommentVO {
    public String msg;
    public String success;

    public class PsyCommentMessage {
        public String score;
        public String testDescription;
        public String testId;
        public String testImage;
        public String testTitle;
        public String title;
    }

    public PsyCommentMessage result;
}
