/*
 * Holds one rating entry: a date and weekday, a flower count, a class name and the teacher's name,
 * photo and title. All values are Strings with simple setters and getters and no checks.
 */
package com.cyberia.yandu.yanduclient.bean;

public class RatingFlower {

    /**
     * date_time and week are stored separately, and week is not derived from the date.
     */
    private String date_time;
    private String week;
    /**
     * The flower count is text, so computing a total means parsing each value first.
     */
    private String safflower;
    private String class_name;
    private String teacher_image;
    private String teacher_name;
    private String job_title;

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setSafflower(String safflower) {
        this.safflower = safflower;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setTeacher_image(String teacher_image) {
        this.teacher_image = teacher_image;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getWeek() {
        return week;
    }

    public String getSafflower() {
        return safflower;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getTeacher_image() {
        return teacher_image;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getJob_title() {
        return job_title;
    }
}
