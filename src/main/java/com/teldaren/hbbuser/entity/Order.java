/*
 * Serializable record of one order: identifiers, times kept as strings, integer codes for type,
 * status, delivery and payment, and the route held both as a single string and as a list of
 * Pathway points. Accessors pass values straight through, and none of the codes is checked against
 * its listed range.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {
    private String order_id;//订单id
    private String crtime;//下单时间
    private int order_type;//大订单类型
    /**
     * Plain int with no range check; 0, the default before any setter runs, is not among the
     * listed states.
     */
    private int status;//1等待接单，2司机已接单，3司机距离您较远，4司机已到达，5已上车，6没物品，7订单已确认，8司机已取货，9服务完成，10运送完成，11使用优惠，12已结账，13已评论，14订单完成，15异常订单，16代付款，17订单注销，18订单取消
    /**
     * The route is held twice, as this raw string and as pathwayList, and nothing here keeps the
     * two in step.
     */
    private String pathway;//路线详情
    private String pathway_number;//查询单号
    private String appointment_time;//预约时间
    private int delivery_status;//配送状态
    private int secondary_type;//订单细分种类 1代人上门抓娃娃，2小件闪送  3  医院代排队 4  衣服代洗 5  家政服务
    private int trade_type;//支付方式 1原路返回，2平台余额
    /**
     * Package-private rather than private, so classes in this package can read or replace it
     * directly; it is null until set.
     */
    ArrayList<Pathway> pathwayList;

    public int getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(int delivery_status) {
        this.delivery_status = delivery_status;
    }

    public int getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(int trade_type) {
        this.trade_type = trade_type;
    }

    public int getSecondary_type() {
        return secondary_type;
    }

    public void setSecondary_type(int secondary_type) {
        this.secondary_type = secondary_type;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getPathway_number() {
        return pathway_number;
    }

    public void setPathway_number(String pathway_number) {
        this.pathway_number = pathway_number;
    }

    public String getPathway() {
        return pathway;
    }

    public void setPathway(String pathway) {
        this.pathway = pathway;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public ArrayList<Pathway> getPathwayList() {
        return pathwayList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this order
     * and through getPathwayList.
     */
    public void setPathwayList(ArrayList<Pathway> pathwayList) {
        this.pathwayList = pathwayList;
    }
}
