/*
 * Holds one vehicle specification: its load, volume and length, height and width as doubles, and
 * the vehicle type id and specification id as ints, plus a cartype code and an avCount text. Every
 * field is set and read through plain accessors.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一种车型的载重规格。
 */
public class CarWeightBean {

    /**
     * Doubles keep fractional figures such as 1.5; a field never set reads 0.0.
     */
    private double car_load;//载重(吨)
    private int cy_id;//车型 id
    private double length;//长
    private double capacity;//体积(方)
    private double high;//高
    private double wide;//宽
    private int cs_id;//规格 id
    private int cartype;
    /**
     * avCount is kept as text rather than as a number.
     */
    private String avCount;

    public double getCar_load() {
        return car_load;
    }

    public void setCar_load(double car_load) {
        this.car_load = car_load;
    }

    public int getCy_id() {
        return cy_id;
    }

    public void setCy_id(int cy_id) {
        this.cy_id = cy_id;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getWide() {
        return wide;
    }

    public void setWide(double wide) {
        this.wide = wide;
    }

    public int getCs_id() {
        return cs_id;
    }

    public void setCs_id(int cs_id) {
        this.cs_id = cs_id;
    }

    public int getCartype() {
        return cartype;
    }

    public void setCartype(int cartype) {
        this.cartype = cartype;
    }

    public void setAvCount(String avCount) {
        this.avCount = avCount;
    }
}
