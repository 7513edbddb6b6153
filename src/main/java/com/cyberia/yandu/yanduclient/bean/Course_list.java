/*
 * Holds one course entry: a course id, a subject name and a price, all stored as strings.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Course_list {
    private String course_id;

    private String subject_name;

    /**
     * Price is text and needs parsing before any arithmetic.
     */
    private String price;

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_id() {
        return this.course_id;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_name() {
        return this.subject_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }

}
