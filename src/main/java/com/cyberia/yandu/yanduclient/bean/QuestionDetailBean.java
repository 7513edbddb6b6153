/*
 * Holds one question in detail together with its answers: a result flag, then a nested Data that
 * pairs a Question_info with an answer_list of Answer entries. Question_info carries the
 * question's title, created time, content and a list of AnswerImage entries. As in the other
 * holders, values are stored and returned by reference without checks.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class QuestionDetailBean {

    private boolean result;
    private Data data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    /**
     * Joins the question itself with its answers; each part stays null until its own setter runs.
     */
    public static class Data {

        private Question_info question_info;
        private ArrayList<Answer> answer_list;

        public void setQuestion_info(Question_info question_info) {
            this.question_info = question_info;
        }

        public Question_info getQuestion_info() {
            return this.question_info;
        }

        public void setAnswer_list(ArrayList<Answer> answer_list) {
            this.answer_list = answer_list;
        }

        public ArrayList<Answer> getAnswer_list() {
            return this.answer_list;
        }
    }

    /**
     * Being static, it can be created without an outer QuestionDetailBean. Its image field is a
     * list, unlike the single image string on Answer.
     */
    public static class Question_info {

        private String title;
        private String created;
        private String content;
        private ArrayList<AnswerImage> image;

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

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return this.content;
        }

        public void setImage(ArrayList<AnswerImage> image) {
            this.image = image;
        }

        public ArrayList<AnswerImage> getImage() {
            return this.image;
        }
    }
}
