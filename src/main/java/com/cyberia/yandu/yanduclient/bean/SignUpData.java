/*
 * Groups the class information with its course list and its student list.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class SignUpData {


    private Class_info class_info;  // 班级信息
    private ArrayList<Course_list> course_list;    // 课程列表
    private ArrayList<Student_list> student_list;  // 学生列表

    public void setClass_info(Class_info class_info) {
        this.class_info = class_info;
    }

    public Class_info getClass_info() {
        return class_info;
    }

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter, and a null list stays null.
     */
    public void setCourse_list(ArrayList<Course_list> course_list) {
        this.course_list = course_list;
    }

    public ArrayList<Course_list> getCourse_list() {
        return course_list;
    }

    public void setStudent_list(ArrayList<Student_list> student_list) {
        this.student_list = student_list;
    }

    public ArrayList<Student_list> getStudent_list() {
        return student_list;
    }
}
