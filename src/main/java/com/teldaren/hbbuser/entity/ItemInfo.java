/*
 * Holds one order record: order_id, id, ruid, returnId, elapsedTime, location, appointment_time,
 * type codes, refuse, fiducial_point, license_plate_number, good_reputation, count, coupon and a
 * puthwayList string. Members are read and written only through accessors. There is no logic
 * beyond two getters that widen int fields to double.
 */
package com.teldaren.hbbuser.entity;

public class ItemInfo {
    private String elapsedTime;
    private String location;
    private int id;

    private String ruid;

    /**
     * The returnId accessors sit above the field they use. Java resolves fields across the whole
     * class body, so this order has no effect.
     */
    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    private String returnId;
    /**
     * 是否退单：0未退1退
     */
    private int refuse;
    private String license_plate_number;
    private double good_reputation;
    /**
     * 报单数
     */
    private String count = "";
    // 传递api 所需数据
    private String puthwayList;

    private String order_id;

    private String appointment_time;

    private int secondary_type;

    private int fiducial_point;
    /**
     * 订单类型：1:短途2:长途3:物流
     */
    private int order_type;
    /**
     * 首单赠送金额
     */
    private String coupon;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * refuse is stored as an int but returned as a double, so a stored 1 comes back as 1.0, and
     * string concatenation would show "1.0".
     */
    public double getRefuse() {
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

    /**
     * fiducial_point is widened the same way, so a stored 5 is returned as 5.0, while
     * setFiducial_point still accepts only an int.
     */
    public double getFiducial_point() {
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

    /**
     * good_reputation is a double throughout, so fractional values such as 4.5 are kept.
     */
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

    /**
     * puthwayList is a single String, not a list. Any structure inside it is up to the code that
     * builds it.
     */
    public void setPuthwayList(String puthwayList) {
        this.puthwayList = puthwayList;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    /**
     * count starts as an empty string, so getCount returns "" rather than null until setCount
     * stores another value.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


}
