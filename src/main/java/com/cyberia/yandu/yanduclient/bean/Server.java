/*
 * Holds a customer's id, login name, real name and image as Strings with plain setters and getters
 * and no validation. Fields that are never set stay null.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Server {


    private String customer_id;
    private String user_name;
    private String true_name;
    /**
     * The image value is stored as given, and nothing here loads or checks it.
     */
    private String image;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getImage() {
        return image;
    }
}
