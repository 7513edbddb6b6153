/*
 * Wraps a list of Student_list entries in a nested Data object and has no result flag. The getters
 * return the stored references, which are null until set.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class ChildListRootbean {

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    public static class Data {

        private ArrayList<Student_list> students;

        public void setStudents(ArrayList<Student_list> students) {
            this.students = students;
        }

        public ArrayList<Student_list> getStudents() {
            return this.students;
        }
    }
}
