/*
 * Wraps one list of PingJiaBean entries under the key evaluate_list.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class CommentData {
    private ArrayList<PingJiaBean> evaluate_list;

    public void setEvaluate_list(ArrayList<PingJiaBean> evaluate_list) {
        this.evaluate_list = evaluate_list;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<PingJiaBean> getEvaluate_list() {
        return this.evaluate_list;
    }
}
