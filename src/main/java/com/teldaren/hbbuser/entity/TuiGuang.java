/*
 * Record of one entry with an amount, a creation time and a trade type; the time and type are kept
 * as strings and passed through unchanged.
 */
package com.teldaren.hbbuser.entity;

public class TuiGuang {
    private double price;//金额
    private String crtime;
    private String trade_type;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
