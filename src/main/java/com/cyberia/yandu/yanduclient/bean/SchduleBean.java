/*
 * Holds one schedule slot: teacher, class and course identifiers and names, a time part, start and
 * end times, a grade, a date and a weekday. Every value is a String with a matching getter and
 * setter, and no field is computed from another.
 */
package com.cyberia.yandu.yanduclient.bean;

public class SchduleBean {


    private String teacher_id;
    private String class_name;
    private String class_id;
    private String course_id;
    private String course_name;

    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return course_name;
    }
    /**
     * These fields are declared after the first group of methods. Java treats them the same as
     * fields declared at the top, so they are ordinary instance fields.
     */
    private String time_part;
    /**
     * study_s_time and study_e_time are independent text, and nothing checks that the start comes
     * before the end.
     */
    private String study_s_time;
    private String study_e_time;
    private String grade;
    /**
     * week is stored separately from date_time and is not derived from it, so the two can disagree
     * if they are set inconsistently.
     */
    private String date_time;
    private String week;

    public void setTime_part(String time_part) {
        this.time_part = time_part;
    }

    public String getTime_part() {
        return time_part;
    }

    public void setStudy_s_time(String study_s_time) {
        this.study_s_time = study_s_time;
    }

    public String getStudy_s_time() {
        return study_s_time;
    }

    public void setStudy_e_time(String study_e_time) {
        this.study_e_time = study_e_time;
    }

    public String getStudy_e_time() {
        return study_e_time;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeek() {
        return week;
    }
}
