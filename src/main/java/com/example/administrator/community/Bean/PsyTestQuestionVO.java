/*
 * Holds msg and success strings and a result list of questions, each with a title and a list of
 * options.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class PsyTestQuestionVO {
    public String msg;
    public String success;

    /**
     * Each option repeats its questionId and testId and has a String sequence, so ordering options
     * numerically needs parsing.
     */
    public class PsyQuestionCount {
        public String id;
        public String optionName;
        public String questionId;
        public String score;
        public String sequence;
        public String testId;
    }

    public class PsyQuestionMessage {
        public String id;
        public List<PsyQuestionCount> questionOption;
        public String questionTitle;
        public String testId;
    }

    public List<PsyQuestionMessage> result;
}
