/*
 * Holds one coupon entry: ids, name, face value, price, discount price, detail, usable value,
 * start and end times, and type, all as strings. is_invalid is the only int. Amounts and times
 * stay as text, so callers parse them before comparing or computing. invalid_msg goes with
 * is_invalid as the text form of the invalid state.
 */
package com.cyberia.yandu.yanduclient.bean;

public class DisocuntBean {
    private String customer_coupon_id;

    private String name;

    /**
     * Face value, price, discount_price and useable_value are all strings. "10" and "10.00" are
     * different values unless parsed first.
     */
    private String face_value;

    private String price ;

    private String discount_price ;

    private String detail;

    private String useable_value;

    /**
     * Start and end times are plain strings with no format enforced here, so comparing them as
     * text only works if the format sorts that way.
     */
    private String start_time;

    private String end_time;

    private String order_id;

    /**
     * A primitive int that reads 0 when unset. The meaning of nonzero values is not defined in
     * this type.
     */
    private int is_invalid;

    /**
     * Text that goes with is_invalid.
     */
    private String invalid_msg;

    private String coupon_type;

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCustomer_coupon_id(String customer_coupon_id) {
        this.customer_coupon_id = customer_coupon_id;
    }

    public String getCustomer_coupon_id() {
        return this.customer_coupon_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setFace_value(String face_value) {
        this.face_value = face_value;
    }

    public String getFace_value() {
        return this.face_value;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setUseable_value(String useable_value) {
        this.useable_value = useable_value;
    }

    public String getUseable_value() {
        return this.useable_value;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return this.start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public void setIs_invalid(int is_invalid) {
        this.is_invalid = is_invalid;
    }

    public int getIs_invalid() {
        return this.is_invalid;
    }

    public void setInvalid_msg(String invalid_msg) {
        this.invalid_msg = invalid_msg;
    }

    public String getInvalid_msg() {
        return this.invalid_msg;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getCoupon_type() {
        return this.coupon_type;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return this.order_id;
    }

}
