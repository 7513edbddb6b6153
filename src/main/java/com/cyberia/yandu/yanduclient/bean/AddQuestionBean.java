/*
 * Holds a response: a result flag plus a nested Data whose only content is a list of Grade
 * entries. Setters store references and getters return them, so callers share one list, and it is
 * null until set.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class AddQuestionBean {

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

        private ArrayList<Grade> grade;

        public void setGrade(ArrayList<Grade> grade) {
            this.grade = grade;
        }

        public ArrayList<Grade> getGrade() {
            return this.grade;
        }
    }
}
