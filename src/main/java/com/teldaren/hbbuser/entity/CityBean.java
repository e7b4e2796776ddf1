/*
 * Holds one region row from the areas query: an id, the province, city and district names, a
 * dredge flag and a city level. Each is set and read through plain accessors.
 */
package com.teldaren.hbbuser.entity;

/**
 * getAreas 返回的省 / 市 / 区。
 */
public class CityBean {

    private int id;
    private String province;
    private String city;
    private String urban_area;//区
    /**
     * Test for the value 1. An unset int reads 0, so a row without this field counts as not
     * opened.
     */
    private int dredge;//1 已开通
    private int level;//城市等级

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUrban_area() {
        return urban_area;
    }

    public void setUrban_area(String urban_area) {
        this.urban_area = urban_area;
    }

    public int getDredge() {
        return dredge;
    }

    public void setDredge(int dredge) {
        this.dredge = dredge;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
