/*
 * Holds one enterprise prepayment record: its review status code, creation time as text and
 * amount.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一条企业预存款记录。
 */
public class EnterpriseBean {

    /**
     * An unset status reads 0, the same as the first listed code.
     */
    private int status;//0 待审核，1 已通过，2 未通过，3 取消订单退款
    private String crtime;
    private double price;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
