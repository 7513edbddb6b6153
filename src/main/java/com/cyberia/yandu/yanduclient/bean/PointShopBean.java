/*
 * Response holder with a result flag and a nested Data holding the point_product list of
 * Point_product entries. Setters and getters only store and return references, so the list is null
 * until set; result reads false by default.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class PointShopBean {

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

        private ArrayList<Point_product> point_product;

        public void setPoint_product(ArrayList<Point_product> point_product) {
            this.point_product = point_product;
        }

        public ArrayList<Point_product> getPoint_product() {
            return this.point_product;
        }
    }
}
