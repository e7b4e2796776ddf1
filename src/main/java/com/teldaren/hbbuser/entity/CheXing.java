/*
 * Holds a chexingnum and chexingname pair as strings with plain accessors and no constructor
 * logic, so both start null until set.
 */
package com.teldaren.hbbuser.entity;

public class CheXing {

    private String chexingnum;
    private String chexingname;

    public String getChexingnum() {
        return chexingnum;
    }

    public void setChexingnum(String chexingnum) {
        this.chexingnum = chexingnum;
    }

    public String getChexingname() {
        return chexingname;
    }

    public void setChexingname(String chexingname) {
        this.chexingname = chexingname;
    }
}
