/*
 * Registration request with no setters, so its values are fixed when it is built. The
 * three-argument constructor chains to the four-argument one with a null referrer.
 */
package com.teldaren.hbbuser.request;

/**
 * 注册请求参数：手机号、邀请码（可为空）、用户类型与状态（调用方都传 1）
 */
public class RequestReg {

    private String phone;
    private String referrer;
    private int type;
    private int status;

    public RequestReg(String phone, int type, int status) {
        // A null referrer here is how a registration without an invitation code is expressed.
        this(phone, null, type, status);
    }

    public RequestReg(String phone, String referrer, int type, int status) {
        this.phone = phone;
        this.referrer = referrer;
        this.type = type;
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferrer() {
        return referrer;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
