/*
 * Carries one order record: order_id, type and status codes, time strings, total_price and
 * total_distance, pathway and pathway_number strings, an ArrayList of Pathway objects, and a
 * selection flag. All members are read and written only through plain accessors, with no
 * validation or derived values. The class is Serializable, so a whole instance can pass through
 * Java serialization, for example as an Android Intent extra.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FaPiaoOrder implements Serializable{
    private int agency_servicesecondary_type;
    /**
     * Price and distance are primitive doubles, so unset values read as 0.0. The int codes in this
     * class default to 0.
     */
    private double total_price;
    private String other_need;
    private double total_distance;

    private int delivery_status;

    private int trade_type;
    private int secondary_type;
    private String appointment_time;
    private String order_id;
    private String order_uptime;

    /**
     * crtime, appointment_time and order_uptime are kept as raw strings, with no parsing or format
     * check here.
     */
    private String crtime;
    private String pathway_number;
    private String pathway;
    private int status;
    private int order_type;

    /**
     * This field is package-private and has no initializer, so it is null until setPathwayList
     * runs. Serializing a non-null list needs every Pathway in it to be Serializable too, or
     * writing fails with NotSerializableException.
     */
    ArrayList<Pathway> pathwayList;

    /**
     * Starts false and changes only through setSelected.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOrder_uptime() {
        return order_uptime;
    }

    public void setOrder_uptime(String order_uptime) {
        this.order_uptime = order_uptime;
    }

    public int getAgency_servicesecondary_type() {
        return agency_servicesecondary_type;
    }

    public void setAgency_servicesecondary_type(int agency_servicesecondary_type) {
        this.agency_servicesecondary_type = agency_servicesecondary_type;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getOther_need() {
        return other_need;
    }

    public void setOther_need(String other_need) {
        this.other_need = other_need;
    }

    public double getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(double total_distance) {
        this.total_distance = total_distance;
    }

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

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this order.
     */
    public ArrayList<Pathway> getPathwayList() {
        return pathwayList;
    }

    public void setPathwayList(ArrayList<Pathway> pathwayList) {
        this.pathwayList = pathwayList;
    }
}
