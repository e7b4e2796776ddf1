/*
 * Same shape as ReasonBean: a single reasonText string that is null until set.
 */
package com.teldaren.hbbuser.entity;

public class TouShuBean {

    private String reasonText;


    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
