package com.teldaren.hbbuser.entity;

import java.io.Serializable;

/**
 * Serializable payload for one order push, with the user's location, ids, timing and route as
 * strings alongside int codes for page type, secondary type and the refuse flag. Values go in and
 * out through plain accessors with no parsing, so location, elapsedTime and puthwayList stay raw
 * strings for the caller to interpret.
 */
public class PushOrder implements Serializable {
    /**
     * Kept as one String; this class does not split it into coordinates.
     */
    private String location;//用户坐标
    private int fiducial_point;//基准
    private String order_id;//订单id
    private double good_reputation;
    private String elapsedTime;//下单后已过的时间
    /**
     * The route arrives as a single String, unlike Order, which also keeps a Pathway list; the
     * getter and setter use the puthwayList spelling.
     */
    private String puthwayList;//配送路线
    private String returnId;
    /**
     * Shares its name with Order.order_type, yet the codes noted here are page actions, so the two
     * values are not interchangeable; 0 is the unset default.
     */
    private int order_type;//type: 1直接打开App或者后台，2抢单后打开App，3确认接单信息，4确认服务完成，5确认配送完成，6已完成代寻页面
    private String ruid;//代寻人id(和uid 不一样）
    private int secondary_type;//订单细分种类 1代人上门抓娃娃，2小件闪送  3  医院代排队 4  衣服代洗 5  家政服务
    private String appointment_time;//预约时间
    private String license_plate_number;//车牌信息
    /**
     * Treated as a flag with only 0 and 1 noted, but it is an int, so any value can be stored.
     */
    private int refuse;//0是没有异常订单推送，1是有异常订单
    /**
     * Coupon details come as a single String, null when never set.
     */
    private String coupon;//优惠券信息

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public int getRefuse() {
        return refuse;
    }

    public void setRefuse(int refuse) {
        this.refuse = refuse;
    }

    public String getLicense_plate_number() {
        return license_plate_number;
    }

    public void setLicense_plate_number(String license_plate_number) {
        this.license_plate_number = license_plate_number;
    }

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public int getSecondary_type() {
        return secondary_type;
    }

    public void setSecondary_type(int secondary_type) {
        this.secondary_type = secondary_type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getFiducial_point() {
        return fiducial_point;
    }

    public void setFiducial_point(int fiducial_point) {
        this.fiducial_point = fiducial_point;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getGood_reputation() {
        return good_reputation;
    }

    public void setGood_reputation(double good_reputation) {
        this.good_reputation = good_reputation;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getPuthwayList() {
        return puthwayList;
    }

    public void setPuthwayList(String puthwayList) {
        this.puthwayList = puthwayList;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
