/*
 * Record of one voucher with validity, owner uid, threshold, price, creation time and discounts
 * id, all exposed through plain accessors.
 */
package com.teldaren.hbbuser.entity;

public class Voucher {
    /**
     * Validity is kept as a raw String; no date parsing or expiry check happens here.
     */
    private String useful_life;//有效期
    private String uid;
    /**
     * Stored only, with no comparison made here, so callers must treat 0 as no minimum rather than
     * as an amount to reach.
     */
    private double order_limit;//满多少可以用,返回0不限制
    private double price;
    private String crtime;
    private String discounts_id;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUseful_life() {
        return useful_life;
    }

    public void setUseful_life(String useful_life) {
        this.useful_life = useful_life;
    }

    public String getDiscounts_id() {
        return discounts_id;
    }

    public void setDiscounts_id(String discounts_id) {
        this.discounts_id = discounts_id;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public double getOrder_limit() {
        return order_limit;
    }

    public void setOrder_limit(double order_limit) {
        this.order_limit = order_limit;
    }
}
