/*
 * Holds one image string; QuestionDetailBean's Question_info keeps a list of these.
 */
package com.cyberia.yandu.yanduclient.bean;

public class AnswerImage {

    private String image;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }
}
