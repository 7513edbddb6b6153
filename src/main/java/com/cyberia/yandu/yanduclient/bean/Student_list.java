/*
 * Holds one student record with identity, class, course and parent fields, almost all strings,
 * plus an int safflower count. SignupStuListAdapter reads student_id, true_name and image from it
 * to build its rows and report clicks, and ChildListRootbean keeps a list of these. The class has
 * no logic: each setter stores its argument and each getter returns it unchanged.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Student_list {

    /**
     * SignupStuListAdapter hands this value to its check box listener, so it is how the caller
     * learns which child was chosen.
     */
    private String student_id;
    private String user_name;
    private String true_name;
    private String image;
    /**
     * age is a string, so numeric use needs parsing and must cope with text that is not a number.
     */
    private String age;
    private String job_title;
    private String class_name;
    private String roll_call_id;
    private String parent_id;
    private String parent_name;
    private String parent_image;
    private String teacher_id;
    private String class_id;
    private String course_id;
    private String course_name;
    /**
     * grade is a plain string here, not a Grade object.
     */
    private String grade;
    /**
     * The only primitive field, so it reads 0 when never set, while the string fields read null.
     */
    private int safflower;

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_id() {
        return this.student_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    /**
     * SignupStuListAdapter uses this as the name text of each row.
     */
    public String getTrue_name() {
        return this.true_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * SignupStuListAdapter passes this value to Glide for the row's round photo.
     */
    public String getImage() {
        return this.image;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return this.age;
    }

    public void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public String getJob_title() {
        return this.job_title;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_name() {
        return this.class_name;
    }

    public void setRoll_call_id(String roll_call_id) {
        this.roll_call_id = roll_call_id;
    }

    public String getRoll_call_id() {
        return this.roll_call_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_id() {
        return this.parent_id;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getParent_name() {
        return this.parent_name;
    }

    public void setParent_image(String parent_image) {
        this.parent_image = parent_image;
    }

    public String getParent_image() {
        return this.parent_image;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_id() {
        return this.teacher_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_id() {
        return this.class_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setSafflower(int safflower) {
        this.safflower = safflower;
    }

    public int getSafflower() {
        return this.safflower;
    }
}
