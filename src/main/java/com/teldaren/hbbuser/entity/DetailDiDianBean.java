/*
 * Holds one record tied to an order_id: batch_number, ip_site text, lat and lon, pathway_id,
 * pathway_uname, pathway_uph, pathway_status and pathway_type, plus a dateStr string. Every member
 * is a plain field with a getter and setter and no logic.
 */
package com.teldaren.hbbuser.entity;

/**
 *
 * 类描述：详情历史地点
 */

public class DetailDiDianBean {

    private String batch_number;
    /**
     * lat and lon are primitive doubles, so an unset coordinate reads as 0.0 rather than null.
     */
    private double lon;
    private String ip_site;
    private int pathway_id;
    private String pathway_uph;
    private String order_id;
    private String pathway_uname;
    private double lat;
    /**
     * The status and type codes are ints, so they read as 0 when never set.
     */
    private int pathway_status;
    private int pathway_type;

    public int getPathway_status() {
        return pathway_status;
    }

    public void setPathway_status(int pathway_status) {
        this.pathway_status = pathway_status;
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
    /**
     * dateStr is public and declared below the other accessors. Code may read it directly or
     * through getDateStr, and both see the same value.
     */
    public String dateStr;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

}
