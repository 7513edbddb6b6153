/*
 * Describes one item that can be exchanged for points, with its cost, exchange count, validity
 * window and links to a coupon or class. Every field is a String with a plain getter and setter,
 * so no type conversion or validation happens here.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Point_product {

	private String exchange_count;
	private String created;
	private String modified;
	private String common_id;
	/**
	 * coupon_id, class_id and common_id are separate references. This class neither requires nor
	 * enforces that only one of them is set.
	 */
	private String coupon_id;
	/**
	 * start_time and end_time are independent text. Nothing checks that the start comes before the
	 * end or that either one is present.
	 */
	private String start_time;
	private String class_id;
	private String end_time;
	/**
	 * hour_long and course_hour are kept separately, and no relation between them is checked.
	 */
	private String hour_long;
	private String course_hour;
	private String point_product_id;
	private String product_name;
	private String image;
	private String product_description;
	/**
	 * The points cost is text, so comparing it against a balance needs parsing first. A
	 * non-numeric value fails at that parse, not here.
	 */
	private String points;
	private String product_type;

	public String getExchange_count() {
		return exchange_count;
	}

	public void setExchange_count(String exchange_count) {
		this.exchange_count = exchange_count;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getCommon_id() {
		return common_id;
	}

	public void setCommon_id(String common_id) {
		this.common_id = common_id;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getHour_long() {
		return hour_long;
	}

	public void setHour_long(String hour_long) {
		this.hour_long = hour_long;
	}

	public String getCourse_hour() {
		return course_hour;
	}

	public void setCourse_hour(String course_hour) {
		this.course_hour = course_hour;
	}

	public void setPoint_product_id(String point_product_id) {
		this.point_product_id = point_product_id;
	}

	public String getPoint_product_id() {
		return point_product_id;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setProduct_description(String product_description) {
		this.product_description = product_description;
	}

	public String getProduct_description() {
		return product_description;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPoints() {
		return points;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getProduct_type() {
		return product_type;
	}
}
