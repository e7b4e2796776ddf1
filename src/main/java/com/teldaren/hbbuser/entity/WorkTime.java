/*
 * Pairs worknum with workstr, both strings, so a numeric worknum is neither parsed nor checked
 * here.
 */
package com.teldaren.hbbuser.entity;

public class WorkTime {
    private String worknum;
    private String workstr;

    public String getWorknum() {
        return worknum;
    }

    public void setWorknum(String worknum) {
        this.worknum = worknum;
    }

    public String getWorkstr() {
        return workstr;
    }

    public void setWorkstr(String workstr) {
        this.workstr = workstr;
    }
}
