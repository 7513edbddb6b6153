/*
 * Response envelope for a student list: a boolean result, a message, and a data object. The data
 * object holds today and week strings and the Student_list entries that TeacherCouseDetailAdapter
 * displays. result is a primitive and reads false when unset, and data is null when absent.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class CouseStuListBean {
    private boolean result;

    private String message;

    private CouesrStuListData data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setData(CouesrStuListData data) {
        this.data = data;
    }

    public CouesrStuListData getData() {
        return this.data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing CouseStuListBean.
     * Creating one directly needs outer.new CouesrStuListData().
     */
    public class CouesrStuListData {
        private String today;

        private String week;

        /**
         * Each Student_list entry becomes one row in TeacherCouseDetailAdapter.
         */
        private ArrayList<Student_list> student;

        public void setToday(String today) {
            this.today = today;
        }

        public String getToday() {
            return this.today;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeek() {
            return this.week;
        }

        public void setStudent(ArrayList<Student_list> student) {
            this.student = student;
        }

        public ArrayList<Student_list> getStudent() {
            return this.student;
        }

    }
}
