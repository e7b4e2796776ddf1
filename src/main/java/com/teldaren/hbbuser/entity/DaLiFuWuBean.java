/*
 * Carries one record of company name, bank and account, contact fields, service_content, numeric
 * price_pro, user_taxes and driver_taxes values, and a selection flag. Each member has a getter
 * and setter and no further logic. Because the class implements Serializable, a whole instance can
 * be written with Java serialization, for example into an Android Bundle.
 */
package com.teldaren.hbbuser.entity;

import java.io.Serializable;

/**
 * 功    能：代办公司
 */

public class DaLiFuWuBean implements Serializable {

    /**
     * The numeric fields are primitives, so an unset price or tax reads as 0.0 and as_id reads as
     * 0, never null. Unset string fields stay null.
     */
    private double price_pro;
    private int as_id;
    private String company_name;
    private double user_taxes;
    private String company_bank;
    private String company_account;
    private double driver_taxes;
    private String contacts_phone;
    private String contacts_name;
    private String service_content;

    /**
     * The selected flag starts false until setSelected is called. The isSelected and setSelected
     * names follow the JavaBeans pattern for a boolean property named selected.
     */
    private boolean isSelected;

    public String getService_content() {
        return service_content;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getContacts_phone() {
        return contacts_phone;
    }

    public void setContacts_phone(String contacts_phone) {
        this.contacts_phone = contacts_phone;
    }



    public double getPrice_pro() {
        return price_pro;
    }

    public void setPrice_pro(double price_pro) {
        this.price_pro = price_pro;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public double getUser_taxes() {
        return user_taxes;
    }

    public void setUser_taxes(double user_taxes) {
        this.user_taxes = user_taxes;
    }

    public String getCompany_bank() {
        return company_bank;
    }

    public void setCompany_bank(String company_bank) {
        this.company_bank = company_bank;
    }

    public int getAs_id() {
        return as_id;
    }

    public void setAs_id(int as_id) {
        this.as_id = as_id;
    }

    public String getCompany_account() {
        return company_account;
    }

    public void setCompany_account(String company_account) {
        this.company_account = company_account;
    }

    public double getDriver_taxes() {
        return driver_taxes;
    }

    public void setDriver_taxes(double driver_taxes) {
        this.driver_taxes = driver_taxes;
    }


    public String getContacts_name() {
        return contacts_name;
    }

    public void setContacts_name(String contacts_name) {
        this.contacts_name = contacts_name;
    }


}
