/*
 * Pairs a category name with its list of Course entries. Setters and getters only store and return
 * references, so the list is null until set.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class Class_course {

    private String category_name;
    private ArrayList<Course> course;

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCourse(ArrayList<Course> course) {
        this.course = course;
    }

    public ArrayList<Course> getCourse() {
        return this.course;
    }
}
