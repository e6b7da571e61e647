/*
 * Holds three strings with setters, so the object can be filled from a parsed reply or by hand.
 * options has to become a JSONArray before its answers can be read.
 */
package com.rennolix.bigcoin.model;

/**
 * question is HTML; options is the text of a JSON array of answers.
 */
public class QuestionCampaign extends ErrorItem {
    private String id;
    private String question;
    private String options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
