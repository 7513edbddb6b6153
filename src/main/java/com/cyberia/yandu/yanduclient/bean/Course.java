/*
 * Holds a single course name string.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Course {
    private String course_name;

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return this.course_name;
    }

}
