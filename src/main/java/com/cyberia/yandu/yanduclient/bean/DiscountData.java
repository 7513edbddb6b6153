/*
 * Wraps one list of DisocuntBean coupons, which is null when never set.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class DiscountData {
    private ArrayList<DisocuntBean> coupon;

    public void setCoupon(ArrayList<DisocuntBean> coupon) {
        this.coupon = coupon;
    }

    public ArrayList<DisocuntBean> getCoupon() {
        return this.coupon;
    }
}
