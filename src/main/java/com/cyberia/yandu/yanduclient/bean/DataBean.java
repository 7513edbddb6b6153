/*
 * Bundles one course's detail (CDeatailBean) with its Teachers list and a list of course images.
 * The images reuse BannerBean as their element type.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class DataBean {
    private CDeatailBean course;

    private ArrayList<Teachers> teachers;

    /**
     * Image entries reuse the BannerBean shape (id, sort order, image, name, timestamps). The
     * field is null when never set.
     */
    private ArrayList<BannerBean> course_images;

    public ArrayList<BannerBean> getCourse_images() {
        return course_images;
    }

    public void setCourse_images(ArrayList<BannerBean> course_images) {
        this.course_images = course_images;
    }

    public void setCourse(CDeatailBean course) {
        this.course = course;
    }

    public CDeatailBean getCourse() {
        return this.course;
    }

    public ArrayList<Teachers> getTeachers() {
        return teachers;
    }

    public void setTeachers(ArrayList<Teachers> teachers) {
        this.teachers = teachers;
    }
}
