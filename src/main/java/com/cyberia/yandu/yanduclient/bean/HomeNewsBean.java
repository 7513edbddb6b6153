/*
 * Holds one news item: id, name, image, introduction and created, all strings stored exactly as
 * set. NewsRootBean collects these in its news list. created stays a string, so any date
 * formatting or sorting has to parse it first.
 */
package com.cyberia.yandu.yanduclient.bean;

public class HomeNewsBean {

    private String id;
    private String name;
    private String image;
    private String introduction;
    private String created;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }
}
