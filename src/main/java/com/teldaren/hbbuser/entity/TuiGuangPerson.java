/*
 * Record for one user, holding uid, account amount, creation time, nickname, portrait and
 * genCount, each read and written through plain accessors with no checks.
 */
package com.teldaren.hbbuser.entity;

public class TuiGuangPerson {

    private String uid;
    /**
     * account is a double, so decimal values may not be stored exactly.
     */
    private double account;
    private String crtime;
    private String unick;
    private String portrait;
    /**
     * Int count, 0 when unset.
     */
    private int genCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getGenCount() {
        return genCount;
    }

    public void setGenCount(int genCount) {
        this.genCount = genCount;
    }
}
