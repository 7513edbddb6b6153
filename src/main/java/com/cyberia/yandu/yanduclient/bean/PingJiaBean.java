/*
 * Holds one rating entry: the rater's role_name and image, a star count, the comment text and a
 * created time. Every field is a string, stars included, so a caller that needs a number must
 * parse it and handle text that is not numeric.
 */
package com.cyberia.yandu.yanduclient.bean;

public class PingJiaBean {

    private String role_name;
    private String image;
    private String stars;
    private String comment;
    private String created;

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_name() {
        return this.role_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setStars(String stars) {
        this.stars = stars;
    }

    public String getStars() {
        return this.stars;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreated() {
        return this.created;
    }
}
