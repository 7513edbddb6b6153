/*
 * Holds only a DiscountData payload and, unlike most response holders here, has no result flag.
 */
package com.cyberia.yandu.yanduclient.bean;

public class DiscountListBean {

    private DiscountData data;

    public void setData(DiscountData data) {
        this.data = data;
    }

    public DiscountData getData() {
        return this.data;
    }
}
