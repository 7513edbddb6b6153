/*
 * Holds one subject entry with a name, title, image_url, content and created time, all strings
 * stored and returned unchanged. Unlike most holders here, the image field is named image_url, so
 * its getter is getImage_url and not getImage.
 */
package com.cyberia.yandu.yanduclient.bean;

public class SubjectBean {

    private String name;
    private String title;
    private String image_url;
    private String content;
    private String created;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return this.image_url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }
}
