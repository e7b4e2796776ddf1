/*
 * Serializable entry for one optional extra with an id, name, price and explanation, plus an
 * isSelect flag that this class only stores and returns.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;

//附加需求
public class OtherXuQiuBean implements Serializable {
    private int other_id;
    private String need_name;
    private double price;
    private String need_explain;
    /**
     * Defaults to false; the accessors are named isSelect and setSelect, so bean tools see a
     * property called select.
     */
    private boolean isSelect;

    public String getNeed_explain() {
        return need_explain;
    }

    public void setNeed_explain(String need_explain) {
        this.need_explain = need_explain;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getOther_id() {
        return other_id;
    }

    public void setOther_id(int other_id) {
        this.other_id = other_id;
    }

    public String getNeed_name() {
        return need_name;
    }

    public void setNeed_name(String need_name) {
        this.need_name = need_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
