/*
 * Holds one question row: question_id, title, created time and answer_count, all strings.
 * answer_count is text, not a number, so showing or comparing it as a count needs parsing.
 * QuestionBean's question_list holds these.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Question {

    private String question_id;
    private String title;
    private String created;
    private String answer_count;

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_id() {
        return this.question_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public String getAnswer_count() {
        return this.answer_count;
    }
}
