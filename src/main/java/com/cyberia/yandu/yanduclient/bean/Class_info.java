/*
 * Getter/setter holder for a class's information, with twelve string fields: ids, name, image,
 * hour length, course hours, prices, offer flag, description, course name, maximum people and
 * grade id. These are the same twelve fields CDeatailBean starts with, but that type adds
 * course_cnt, score and fid. There is no shared type or conversion between the two.
 * Numeric-looking values stay strings and need parsing before use.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Class_info {
    private String class_id;

    private String name;

    private String image;

    private String hour_long;

    private String course_hour;

    /**
     * Price and special_price are text and must be parsed before arithmetic.
     */
    private String price;

    private String special_price;

    /**
     * A text flag. Compare it as a string, not as a boolean.
     */
    private String special_offer_flag;

    private String description;

    private String course_name;

    /**
     * Maximum people is text, so a value like "20" needs Integer.parseInt before counting.
     */
    private String max_people;

    private String grade_id;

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

}
