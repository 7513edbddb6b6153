/*
 * Carries the details of one order as text fields with paired getters and setters. Amounts, ids,
 * status and timestamps are all Strings, so callers must parse a value before doing arithmetic or
 * comparisons with it. No field is derived from another, and each accessor reads or writes only
 * its own field.
 */
package com.cyberia.yandu.yanduclient.bean;

public class OrderDetailBean {


    private String id;
    private String order_id;
    /**
     * order_status and order_status_name are separate fields. Setting the status code does not
     * update the display name, and setting the name does not update the code.
     */
    private String order_status;
    private String customer_id;
    private String customer_name;
    private String customer_image;
    private String customer_telephone;
    /**
     * price, class_price and discount_price are stored independently. No total or discount is
     * computed here, so whoever fills the object must keep them consistent.
     */
    private String price;
    private String class_price;
    private String payment_method;
    private String payment_pfn;
    /**
     * The coupon id, name and detail are set separately. Clearing the id does not clear the name
     * or the detail.
     */
    private String customer_coupon_id;
    private String class_id;
    private String created;
    private String class_name;
    private String class_image;
    /**
     * hour_long and class_hour are both text, and nothing here enforces any relation between them.
     */
    private String hour_long;
    private String class_hour;
    private String discount_price;
    private String order_status_name;
    /**
     * Several course ids are held in this one String. The class does not split or validate its
     * contents.
     */
    private String course_ids;
    private String student_id;
    private String coupon_name;
    private String coupon_detail;

    /**
     * Getters return the stored reference as it is, which stays null until the matching setter is
     * called.
     */
    public String getCreated() {
        return created;
    }

    /**
     * Setters store the argument without checks, so null or empty strings are kept unchanged.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public String getCourse_ids() {
        return course_ids;
    }

    public void setCourse_ids(String course_ids) {
        this.course_ids = course_ids;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_detail() {
        return coupon_detail;
    }

    public void setCoupon_detail(String coupon_detail) {
        this.coupon_detail = coupon_detail;
    }

    /**
     * From here each field has its setter before its getter, the reverse of the pairs above. The
     * order has no effect on behaviour.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_image(String customer_image) {
        this.customer_image = customer_image;
    }

    public String getCustomer_image() {
        return customer_image;
    }

    public void setCustomer_telephone(String customer_telephone) {
        this.customer_telephone = customer_telephone;
    }

    public String getCustomer_telephone() {
        return customer_telephone;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setClass_price(String class_price) {
        this.class_price = class_price;
    }

    public String getClass_price() {
        return class_price;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_pfn(String payment_pfn) {
        this.payment_pfn = payment_pfn;
    }

    public String getPayment_pfn() {
        return payment_pfn;
    }

    public void setCustomer_coupon_id(String customer_coupon_id) {
        this.customer_coupon_id = customer_coupon_id;
    }

    public String getCustomer_coupon_id() {
        return customer_coupon_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_image(String class_image) {
        this.class_image = class_image;
    }

    public String getClass_image() {
        return class_image;
    }

    public void setHour_long(String hour_long) {
        this.hour_long = hour_long;
    }

    public String getHour_long() {
        return hour_long;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_id() {
        return student_id;
    }
}
