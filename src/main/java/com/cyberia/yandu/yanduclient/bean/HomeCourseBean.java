package com.cyberia.yandu.yanduclient.bean;

public class HomeCourseBean {

    private String class_id;
    private String name;
    private String image;
    private String hour_long;
    private String course_hour;
    private String price;
    private String special_price;
    private String special_offer_flag;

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
}
