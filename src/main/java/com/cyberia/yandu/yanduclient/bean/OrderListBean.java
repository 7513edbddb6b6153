/*
 * Response holder with a result flag and a nested Data whose order list holds OrderDetailBean
 * entries. The getters return stored references, so the list is null until setOrder is called and
 * is shared rather than copied.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class OrderListBean {

    private boolean result;
    private Data data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return this.data;
    }

    public static class Data {

        private ArrayList<OrderDetailBean> order;

        public void setOrder(ArrayList<OrderDetailBean> order) {
            this.order = order;
        }

        public ArrayList<OrderDetailBean> getOrder() {
            return this.order;
        }
    }
}
