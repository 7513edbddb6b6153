/*
 * Response holder with a result flag and a nested Data that carries a list of Subject entries.
 * Nothing is checked or copied: setters store the references and getters return them, null until
 * set.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class GetSubCourseBean {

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

        private ArrayList<Subject> subject;

        public void setSubject(ArrayList<Subject> subject) {
            this.subject = subject;
        }

        public ArrayList<Subject> getSubject() {
            return this.subject;
        }
    }
}
