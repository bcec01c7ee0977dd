/*
 * Nests the option type of a test question; each option carries an id and a display name, exposed
 * only through getters.
 */
package com.example.administrator.community.biz.psychological.beans;

/**
 * A test question; only its options are read.
 */
public class PsyQuestionInfo {

    /**
     * One option of a question.
     */
    public static class QuestionOptionEntity {
        private int id;
        private String optionName;

        public int getId() {
            return id;
        }

        public String getOptionName() {
            return optionName;
        }
    }
}
