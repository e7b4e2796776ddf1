/*
 * Carries one record about a driver and vehicle: attention ids and type codes, name, unick, uph,
 * portrait, license_plate_number and surname, counters such as good_reputation, rob_order, refuse
 * and receiving, size and load values, and two whole-number rate fields. Each member has only a
 * getter and setter. Nothing is computed here, so goodReputationRate and refuseOrderRate hold
 * whatever a caller sets and are not derived from the counters. It implements Serializable, so
 * whole instances can move through Java serialization.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;

public class FocusDriver implements Serializable{

    /**
     * attention_type, attention_id and the other int codes and counters default to 0 when not set.
     */
    private int attention_type;
    private int attention_id;
    private String name;
    private String uph;
    private String portrait;
    private int good_reputation;
    private String license_plate_number;
    private int rob_order;
    private int type;
    private int refuse;
    private int receiving;
    private String crtime;
    private String unick;  //司机真名
    /**
     * The size and load fields are primitive doubles that default to 0.0. capacity and car_load
     * are stored separately, and setting one leaves the other unchanged.
     */
    private double capacity;  // 载重
    private double high;   //  高
    private double length;   //   长
    private double wide;      //  宽
    private String surname;    //  车牌类型
    private double car_load;  //  载重

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public double getCar_load() {
        return car_load;
    }

    public void setCar_load(double car_load) {
        this.car_load = car_load;
    }

    /**
     *    好评率
     */
    private int goodReputationRate;
    /**
     *      拒单率
     */
    private int refuseOrderRate;

    /**
     * The rate is an int, so only whole numbers are stored. A value such as 97.6 has to become 97
     * or 98 before it reaches setGoodReputationRate, and neither rate is kept in step with
     * good_reputation or refuse.
     */
    public int getGoodReputationRate() {
        return goodReputationRate;
    }

    public void setGoodReputationRate(int goodReputationRate) {
        this.goodReputationRate = goodReputationRate;
    }

    public int getRefuseOrderRate() {
        return refuseOrderRate;
    }

    public void setRefuseOrderRate(int refuseOrderRate) {
        this.refuseOrderRate = refuseOrderRate;
    }

    public double getWide() {
        return wide;
    }

    public void setWide(double wide) {
        this.wide = wide;
    }

    public int getRefuse() {
        return refuse;
    }

    public void setRefuse(int refuse) {
        this.refuse = refuse;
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

    public int getGood_reputation() {
        return good_reputation;
    }

    public void setGood_reputation(int good_reputation) {
        this.good_reputation = good_reputation;
    }

    /**
     * license_plate_number and surname are separate strings, and nothing here combines them.
     */
    public String getLicense_plate_number() {
        return license_plate_number;
    }

    public void setLicense_plate_number(String license_plate_number) {
        this.license_plate_number = license_plate_number;
    }

    public int getAttention_type() {
        return attention_type;
    }

    public void setAttention_type(int attention_type) {
        this.attention_type = attention_type;
    }

    public int getAttention_id() {
        return attention_id;
    }

    public void setAttention_id(int attention_id) {
        this.attention_id = attention_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUph() {
        return uph;
    }

    public void setUph(String uph) {
        this.uph = uph;
    }

    public int getRob_order() {
        return rob_order;
    }

    public void setRob_order(int rob_order) {
        this.rob_order = rob_order;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReceiving() {
        return receiving;
    }

    public void setReceiving(int receiving) {
        this.receiving = receiving;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    /**
     * portrait is kept as a plain string, and nothing here loads or checks it.
     */
    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
