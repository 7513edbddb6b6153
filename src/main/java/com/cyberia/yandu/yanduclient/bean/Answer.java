/*
 * Holds one answer: the answerer's true name, a creation time, text content and an image string.
 * All are plain strings, stored without checks. QuestionDetailBean's answer_list keeps a list of
 * these.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Answer {

    private String true_name;
    private String created;
    private String content;
    private String image;

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getTrue_name() {
        return this.true_name;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }
}
