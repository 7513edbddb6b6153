/*
 * Getter/setter holder for one course's detail; DataBean carries it as its course field. Price,
 * special price, hour length, course hours and maximum people are stored as strings, so callers
 * must parse them before doing arithmetic. course_cnt and score are ints and read 0 when never
 * set. The first twelve fields match Class_info, but the two types are unrelated, so values must
 * be copied one field at a time.
 */
package com.cyberia.yandu.yanduclient.bean;

public class CDeatailBean {
    private String class_id;

    private String name;

    private String image;

    private String hour_long;

    private String course_hour;

    /**
     * Price is text, and so is special_price below. A value such as "99.00" must be parsed before
     * comparing or summing.
     */
    private String price;

    private String special_price;

    /**
     * The offer flag is a string, not a boolean, so it must be checked by comparing text.
     */
    private String special_offer_flag;

    private String description;

    private String course_name;

    /**
     * Maximum people is held as text like the other counts here.
     */
    private String max_people;

    private String grade_id;

    /**
     * A primitive int, so a missing value reads as 0, not null.
     */
    private int course_cnt;

    /**
     * A primitive int that defaults to 0 when unset.
     */
    private int score;

    /**
     * An extra string field that Class_info does not have.
     */
    private String fid;

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_id() {
        return this.class_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setHour_long(String hour_long) {
        this.hour_long = hour_long;
    }

    public String getHour_long() {
        return this.hour_long;
    }

    public void setCourse_hour(String course_hour) {
        this.course_hour = course_hour;
    }

    public String getCourse_hour() {
        return this.course_hour;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return this.price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;
    }

    public String getSpecial_price() {
        return this.special_price;
    }

    public void setSpecial_offer_flag(String special_offer_flag) {
        this.special_offer_flag = special_offer_flag;
    }

    public String getSpecial_offer_flag() {
        return this.special_offer_flag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_name() {
        return this.course_name;
    }

    public void setMax_people(String max_people) {
        this.max_people = max_people;
    }

    public String getMax_people() {
        return this.max_people;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getGrade_id() {
        return this.grade_id;
    }

    public void setCourse_cnt(int course_cnt) {
        this.course_cnt = course_cnt;
    }

    public int getCourse_cnt() {
        return this.course_cnt;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return this.score;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return this.fid;
    }

}
