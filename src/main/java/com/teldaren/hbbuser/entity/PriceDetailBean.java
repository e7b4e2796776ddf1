/*
 * Flat record for one money entry with balances, amount, trade id and status, plus fields for
 * user, time, type, ie and trade type. Unlike the order beans it does not implement Serializable.
 */
package com.teldaren.hbbuser.entity;

public class PriceDetailBean {

    /**
     * bal and balance are separate doubles with no link between them, and as binary doubles,
     * values such as 0.1 are not stored exactly.
     */
    private double bal;//余额
    private double balance;//红包余额
    private double price;//金额
    private String trade_id;//编号

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBal() {
        return bal;
    }

    public void setBal(double bal) {
        this.bal = bal;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Field declarations are spread between the accessors; their order has no effect on behaviour.
     */
    private int status;

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getUph() {
        return uph;
    }

    public void setUph(String uph) {
        this.uph = uph;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    private String uph;
    /**
     * Int code read as is; 0, the unset default, is not one of the listed values.
     */
    private int type;//1学员小额打赏，2老铁小额打赏，3网点小额打赏，4联盟商家小额打赏，5学员大额打赏，6老铁大额打赏，7网点大额打赏，8联盟商家大额打赏
    private String crtime;//打赏时间
    private String unick;
    private String ruid;

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    private int ie;
    /**
     * Trade type is a String here, while Order keeps its trade_type as an int.
     */
    private String trade_type;

    public int getIe() {
        return ie;
    }

    public void setIe(int ie) {
        this.ie = ie;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
