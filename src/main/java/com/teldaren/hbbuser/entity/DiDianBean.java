/*
 * Holds one stop on a route: address, contact name and phone, coordinates and city code. It
 * implements Serializable, so the object and everything it holds can be written into an Intent
 * extra and read back on another screen.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;

/**
 * 路线上的一个地点（装货点 / 途径点 / 卸货点），在 Intent 里以 ArrayList 传递。
 */
public class DiDianBean implements Serializable {

    /**
     * The placeholder text is stored in this same field, so a non-null address alone does not show
     * that a real place was chosen.
     */
    private String address;//地址，未选时是占位文字
    private String personName;//联系人
    private String personPhone;//联系电话
    /**
     * Coordinates are doubles that read 0.0 until set.
     */
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * The city code is kept as text, not as a number.
     */
    private String citycode;//城市码

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
}
