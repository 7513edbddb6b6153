/*
 * Groups three lists that are read and written independently: HomeCourseBean courses, GroupGrade
 * grades and Class_course entries. A list that was never set is returned as null, not as an empty
 * list, so callers should check before iterating.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class CourseTermBean {
    private ArrayList<HomeCourseBean> course ;
    private ArrayList<GroupGrade> grade;
    /**
     * Independent of the other two lists. Nothing here keeps their sizes or order in step.
     */
    private ArrayList<Class_course> class_course;

    public void setCourse(ArrayList<HomeCourseBean> course) {
        this.course = course;
    }

    public ArrayList<HomeCourseBean> getCourse() {
        return this.course;
    }

    public void setGrade(ArrayList<GroupGrade> grade) {
        this.grade = grade;
    }

    public ArrayList<GroupGrade> getGrade() {
        return this.grade;
    }

    public void setClass_course(ArrayList<Class_course> class_course) {
        this.class_course = class_course;
    }

    public ArrayList<Class_course> getClass_course() {
        return this.class_course;
    }

}
