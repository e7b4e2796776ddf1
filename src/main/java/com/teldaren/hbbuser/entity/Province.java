/*
 * Holds one province entry for area selection: its int id and its name.
 */
package com.teldaren.hbbuser.entity;

/**
 * 地区选择里的一个省。
 */
public class Province {

    private int id;
    private String province;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
