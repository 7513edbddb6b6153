/*
 * Response holder with a result flag and a nested Data that carries a today string and a schedule
 * list of SchduleBean entries. All values are stored and returned by reference, without checks or
 * parsing.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class SchduleTeaBean {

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

        /**
         * today is a plain string kept beside the list; nothing in this class ties it to the
         * schedule entries.
         */
        private String today;
        private ArrayList<SchduleBean> schedule;

        public void setToday(String today) {
            this.today = today;
        }

        public String getToday() {
            return this.today;
        }

        public void setSchedule(ArrayList<SchduleBean> schedule) {
            this.schedule = schedule;
        }

        public ArrayList<SchduleBean> getSchedule() {
            return this.schedule;
        }
    }
}
