/*
 * Holds one point with order_id, path_id, lat and lon. The coordinates are boxed Doubles, so an
 * unset one is null rather than 0.0.
 */
package com.teldaren.hbbuser.entity;

/**
 * 轨迹点
 */
public class GuiJiPoint  {
    private String order_id;
    private Double lat;
    private Double lon;
    private String path_id;

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getPath_id() {
        return path_id;
    }

    public void setPath_id(String path_id) {
        this.path_id = path_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Unboxing a null result into a double throws NullPointerException, so check for null before
     * doing arithmetic.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
