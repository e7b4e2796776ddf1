/*
 * Plain serializable data holder for one route point, with the same fields as Pathway plus a city
 * code. Each field has a getter and setter that store and return the value unchanged, with no
 * validation or derived state.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;

public class OffenDiDianBean implements Serializable {
    /**
     * Defaults to 0 until set, which is outside the two codes noted here, so an unset type can be
     * told apart from a real one.
     */
    private int pathway_type;//1收2派
    private String batch_number;//批次
    /**
     * Longitude and latitude are unchecked doubles, and an unset coordinate reads back as 0.0,
     * which is a valid point rather than a null marker.
     */
    private double lon;//Y
    private double lat;//X
    private String ip_site;//网点
    private int pathway_id;
    private String pathway_uph;
    private String order_id;
    private String pathway_uname;//地址描述
    /**
     * Kept as a String, so leading zeros in a code survive; it is null when never set.
     */
    private String city_code;//城市编码

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getPathway_type() {
        return pathway_type;
    }

    public void setPathway_type(int pathway_type) {
        this.pathway_type = pathway_type;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getIp_site() {
        return ip_site;
    }

    public void setIp_site(String ip_site) {
        this.ip_site = ip_site;
    }

    public int getPathway_id() {
        return pathway_id;
    }

    public void setPathway_id(int pathway_id) {
        this.pathway_id = pathway_id;
    }

    public String getPathway_uph() {
        return pathway_uph;
    }

    public void setPathway_uph(String pathway_uph) {
        this.pathway_uph = pathway_uph;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPathway_uname() {
        return pathway_uname;
    }

    public void setPathway_uname(String pathway_uname) {
        this.pathway_uname = pathway_uname;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
