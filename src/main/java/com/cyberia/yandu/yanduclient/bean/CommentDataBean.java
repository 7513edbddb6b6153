/*
 * Response holder for a result flag and a CommentData payload, both only stored and returned;
 * result reads false until set.
 */
package com.cyberia.yandu.yanduclient.bean;

public class CommentDataBean {

    private boolean result;
    private CommentData data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(CommentData data) {
        this.data = data;
    }

    public CommentData getData() {
        return this.data;
    }
}
