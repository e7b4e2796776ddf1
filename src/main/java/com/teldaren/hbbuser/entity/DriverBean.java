/*
 * Holds one vehicle position for the home map as longitude and latitude doubles, plus an int role
 * code.
 */
package com.teldaren.hbbuser.entity;

/**
 * 首页地图上的一辆车。
 */
public class DriverBean {

    private double lon;
    private int role;
    private double lat;

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
