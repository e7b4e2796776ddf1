/*
 * Holds one invoice request: the buyer's title, tax number and bank details, the recipient's name,
 * phone, email and address, and the order, amount and time range it covers. Two sets of place
 * fields are kept apart: plain province, city, urban_area and address, and the make_ set. Getters
 * exist only for phone, invoice type, creation time, invoice format, recipient name, email and
 * invoice id. Every other field can only be set.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一次开票申请。
 */
public class FaPiaoBean {

    private String uid;
    private String phone;//收件人电话
    /**
     * As text, the account number keeps leading zeros and any length that a numeric type would
     * lose.
     */
    private String back_number;//银行账号
    private String make_address;
    private String order_id;
    private String city;
    /**
     * Only 1 and 2 are defined; an unset int reads 0 and matches neither.
     */
    private int invoice_type;//1 普通发票，2 专用发票
    private String make_province;
    private String name;//抬头
    private String province;
    private String advice_note;
    /**
     * Kept as text, like the other identifiers, so its exact characters are kept.
     */
    private String identify_number;//纳税人识别号
    private String crtime;
    private String urban_area;
    /**
     * Same rule as invoice_type: 0 means the field was never set.
     */
    private int invoice_model;//1 电子，2 纸质
    private String make_area;
    private int status;
    private String uname;//收件人
    private String make_city;
    /**
     * The amount is a double and reads 0.0 when unset.
     */
    private double price;
    /**
     * The start and end times are held as text with no parsing here, so their format is whatever
     * the string carries.
     */
    private String end_time;
    private String email;
    private String address;
    private String start_time;
    /**
     * The invoice id is text and has both a getter and a setter, unlike order_id, which can only
     * be set.
     */
    private String invoice_id;
    private String make_uph;
    private String back_name;//开户行

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBack_number(String back_number) {
        this.back_number = back_number;
    }

    public void setMake_address(String make_address) {
        this.make_address = make_address;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public void setMake_province(String make_province) {
        this.make_province = make_province;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAdvice_note(String advice_note) {
        this.advice_note = advice_note;
    }

    public void setIdentify_number(String identify_number) {
        this.identify_number = identify_number;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public void setUrban_area(String urban_area) {
        this.urban_area = urban_area;
    }

    public int getInvoice_model() {
        return invoice_model;
    }

    public void setInvoice_model(int invoice_model) {
        this.invoice_model = invoice_model;
    }

    public void setMake_area(String make_area) {
        this.make_area = make_area;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setMake_city(String make_city) {
        this.make_city = make_city;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public void setMake_uph(String make_uph) {
        this.make_uph = make_uph;
    }

    public void setBack_name(String back_name) {
        this.back_name = back_name;
    }
}
