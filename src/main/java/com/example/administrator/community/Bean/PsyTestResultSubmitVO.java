/*
 * Pairs a question id with the chosen option id, both as strings, one object per answered
 * question.
 */
package com.example.administrator.community.Bean;

/**
 * One answer of a test: the question and the option chosen.
 */
public class PsyTestResultSubmitVO {
    private String questionId;
    private String optionId;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }
}
