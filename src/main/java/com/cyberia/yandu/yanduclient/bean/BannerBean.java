/*
 * Public-field holder for one image entry: id, sort order, image, name and the created and
 * modified values, all kept as strings.
 */
package com.cyberia.yandu.yanduclient.bean;

public class BannerBean {

    public String id;
    public String sort_order;
    public String image;
    public String name;
    public String created;
    public String modified;
}
