/*
 * Holds one points-exchange item: exchange id, product id, name, image, point cost, an exchange
 * status and a product type, all as strings. The point cost and status are text, so they must be
 * parsed or compared as strings before use.
 */
package com.cyberia.yandu.yanduclient.bean;

public class Exchange {
    private String exchange_id;

    private String point_product_id;

    private String product_name;

    private String product_image;

    /**
     * The point cost is text, so it must be parsed before it is checked against a balance.
     */
    private String product_point;

    /**
     * The exchange status is a string, not a boolean.
     */
    private String has_exchange;

    private String product_type;

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public String getExchange_id() {
        return this.exchange_id;
    }

    public String getPoint_product_id() {
        return this.point_product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_image() {
        return this.product_image;
    }

    public void setProduct_point(String product_point) {
        this.product_point = product_point;
    }

    public String getProduct_point() {
        return this.product_point;
    }

    public void setHas_exchange(String has_exchange) {
        this.has_exchange = has_exchange;
    }

    public String getHas_exchange() {
        return this.has_exchange;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_type() {
        return this.product_type;
    }

}
