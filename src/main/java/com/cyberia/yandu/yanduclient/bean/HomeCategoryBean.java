/*
 * Holds one category with a category_id and a name, both plain strings stored and returned
 * unchanged.
 */
package com.cyberia.yandu.yanduclient.bean;

public class HomeCategoryBean {

    private String category_id;
    private String name;

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_id() {
        return this.category_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
