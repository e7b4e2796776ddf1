/*
 * Holds one record with site text, hs_name and hs_uph strings, lat and lon, city_code, hsid, type
 * and uid, each with a plain getter and setter and no other logic.
 */
package com.teldaren.hbbuser.entity;

/**
 *
 * 类描述：历史地点
 */
public class HisrotyDiDain {

    /**
     * city_code is kept as text, so any leading zeros in a code are preserved.
     */
    private String city_code;
    private String hs_uph;
    /**
     * lat and lon are primitive doubles, so an unset coordinate reads as 0.0, and the unset int
     * fields hsid and type read as 0.
     */
    private double lon;
    private String hs_name;
    private int hsid;
    private double lat;
    private String site;
    private int type;
    private String uid;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getHs_uph() {
        return hs_uph;
    }

    public void setHs_uph(String hs_uph) {
        this.hs_uph = hs_uph;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getHsid() {
        return hsid;
    }

    public void setHsid(int hsid) {
        this.hsid = hsid;
    }

    public String getHs_name() {
        return hs_name;
    }

    public void setHs_name(String hs_name) {
        this.hs_name = hs_name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
