/*
 * Response holder for a result flag and a SignUpData payload, both only stored and returned;
 * result reads false until set.
 */
package com.cyberia.yandu.yanduclient.bean;

public class SignUpBean {

    private boolean result;
    private SignUpData data;

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }

    public void setData(SignUpData data) {
        this.data = data;
    }

    public SignUpData getData() {
        return this.data;
    }
}
