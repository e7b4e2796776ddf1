/*
 * Holds one district entry for area selection: an int id and its name in urban_area, set and read
 * through plain accessors.
 */
package com.teldaren.hbbuser.entity;

/**
 * 地区选择里的一个区。
 */
public class Areas {

    private int id;
    private String urban_area;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrban_area() {
        return urban_area;
    }

    public void setUrban_area(String urban_area) {
        this.urban_area = urban_area;
    }
}
