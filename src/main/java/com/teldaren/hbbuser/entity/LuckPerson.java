/*
 * Holds one person in a red-packet or lucky-draw list: an avatar URL, a name and a nickname, an
 * amount as a double, and two time strings, time and crtime, each with plain accessors.
 */
package com.teldaren.hbbuser.entity;

/**
 * 红包 / 抽奖名单里的一个人。
 */
public class LuckPerson {

    private String url;//头像
    private String name;
    /**
     * The amount reads 0.0 when unset.
     */
    private double money;
    /**
     * time and crtime are separate strings and are not derived from each other here.
     */
    private String time;
    private String unick;
    private String crtime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnick() {
        return unick;
    }

    public void setUnick(String unick) {
        this.unick = unick;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }
}
