/*
 * Holds one city entry for area selection: its int id and its name.
 */
package com.teldaren.hbbuser.entity;

/**
 * 地区选择里的一个市。
 */
public class City {

    private int id;
    private String city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
