/*
 * Response holder with a result flag and a nested Data whose question_list carries Question rows.
 * No checks or copies are made, and getters return whatever was set, null before that.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class QuestionBean {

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

    public static class Data {

        private ArrayList<Question> question_list;

        public void setQuestion_list(ArrayList<Question> question_list) {
            this.question_list = question_list;
        }

        public ArrayList<Question> getQuestion_list() {
            return this.question_list;
        }
    }
}
