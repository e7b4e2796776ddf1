/*
 * Holds one reason text string with a getter and setter; it is null until set.
 */
package com.teldaren.hbbuser.entity;

public class ReasonBean {
    private String reasonText;


    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
