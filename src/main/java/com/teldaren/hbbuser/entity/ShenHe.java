/*
 * Holds one withdrawal under review: its amount, creation time, payment channel code, status code
 * and the account paid to.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一笔审核中的提现（reviewMoneyList）。
 */
public class ShenHe {

    private double price;
    private String crtime;
    /**
     * An unset value reads 0 and matches neither listed channel.
     */
    private int trade_type;//2 微信，3 支付宝
    /**
     * status carries no documented codes in this class; it is passed through as received.
     */
    private int status;
    /**
     * The account is kept as the text given, without formatting.
     */
    private String account;//提现账号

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

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
