/*
 * Holds one receipt of an order: its id, name, type, amount, the related order and user ids, and
 * the image path.
 */
package com.teldaren.hbbuser.entity;

/**
 * 订单的一张票据。
 */
public class PiaoJu {

    private String uid;
    /**
     * The path starts with "/" and is joined straight after UrlPath.host to form the image
     * address, with no slash added between them.
     */
    private String note_url;//图片相对路径
    private String note_id;
    private int type;
    private String note_name;
    private String order_id;
    /**
     * The amount is a double and reads 0.0 when unset.
     */
    private double note_price;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNote_url() {
        return note_url;
    }

    public void setNote_url(String note_url) {
        this.note_url = note_url;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNote_name() {
        return note_name;
    }

    public void setNote_name(String note_name) {
        this.note_name = note_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getNote_price() {
        return note_price;
    }

    public void setNote_price(double note_price) {
        this.note_price = note_price;
    }
}
