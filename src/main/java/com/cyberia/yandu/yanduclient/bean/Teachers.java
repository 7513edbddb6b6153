package com.cyberia.yandu.yanduclient.bean;

/**
 * Holds one teacher record: id, true name, image, job title, course and class names, a date_time
 * and a score, all strings, plus a boolean talk_flag. Setters store and getters return values
 * without checks or conversion. The boolean's getter is isTalk_flag; every other field uses a get
 * prefix.
 */
public class Teachers {

    private String teacher_id;
    private String true_name;
    private String image;
    private String job_title;
    private String course_name;
    /**
     * The only primitive field, so it reads false until setTalk_flag is called.
     */
    private boolean talk_flag;
    private String class_name;
    private String date_time;
    /**
     * score is text, so averaging or comparing scores needs parsing first; it is null until set.
     */
    private String score;

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_id() {
        return this.teacher_id;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getTrue_name() {
        return this.true_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getJob_title() {
        return this.job_title;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setTalk_flag(boolean talk_flag) {
        this.talk_flag = talk_flag;
    }

    public boolean isTalk_flag() {
        return this.talk_flag;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_name() {
        return this.class_name;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_time() {
        return this.date_time;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return this.score;
    }
}
