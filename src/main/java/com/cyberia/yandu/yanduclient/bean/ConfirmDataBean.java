/*
 * Pairs an OrderDetailBean with a list of plain string entries called plugin_list.
 */
package com.cyberia.yandu.yanduclient.bean;

import java.util.ArrayList;

public class ConfirmDataBean {
    private OrderDetailBean order;

    /**
     * Entries are plain strings with no further structure in this type.
     */
    private ArrayList<String> plugin_list;

    public void setOrder(OrderDetailBean order) {
        this.order = order;
    }

    public OrderDetailBean getOrder() {
        return this.order;
    }

    public void setPlugin_list(ArrayList<String> plugin_list) {
        this.plugin_list = plugin_list;
    }

    public ArrayList<String> getPlugin_list() {
        return this.plugin_list;
    }

}
