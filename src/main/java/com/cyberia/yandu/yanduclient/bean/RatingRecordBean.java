/*
 * Response holder with a result flag and a nested Data whose record list holds RatingFlower
 * entries. Setters and getters pass references through, so the list is shared with whoever set it
 * and is null before that.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class RatingRecordBean {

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

        private ArrayList<RatingFlower> record;

        public void setRecord(ArrayList<RatingFlower> record) {
            this.record = record;
        }

        public ArrayList<RatingFlower> getRecord() {
            return this.record;
        }
    }
}
