/*
 * Response holder for a result flag and a DataBean payload, both only stored and returned; result
 * reads false until set.
 */
package com.cyberia.yandu.yanduclient.bean;

public class CourseDetailBean {

    private boolean result;
    private DataBean data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return this.data;
    }
}
