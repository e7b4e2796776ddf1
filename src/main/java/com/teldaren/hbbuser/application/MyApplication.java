/*
 * Holds the signed-in user's session in static fields of the Application subclass, so any code can
 * read or change it through static getters and setters without an instance. onCreate keeps the
 * application Context for getContext. The user fields are filled one by one through the setters
 * and reset together by cleanInfo, which returns strings to null and numbers to zero. The values
 * live only in memory and are gone when the process ends.
 */
package com.teldaren.hbbuser.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存登录用户的会话信息（未登录时 uid 为 null）
 */
public class MyApplication extends Application {

    /**
     * Application context saved in onCreate; getContext returns null until onCreate has run. The
     * Application's own context is held here, so this static field keeps no activity alive.
     */
    private static Context context;

    private static String uid;
    private static String user_sign;
    /**
     * Longitude and latitude are doubles that read 0.0 both before any setter call and after
     * cleanInfo.
     */
    private static double lon;
    private static double lat;
    private static int sex;
    private static int status;
    private static String uph;
    private static int type;
    private static String portrait;
    private static int referrer;
    /**
     * Session token: null before login and again after cleanInfo, so any code that attaches it has
     * to handle null.
     */
    private static String token;
    private static String name;
    private static int age;
    private static int login;
    private static String crtime;
    private static int vid;
    private static String unick;
    private static String rpStatus;
    private static String intRPTime;
    private static String rpId;

    /** 抢单页面是否正在显示 */
    private static boolean isQiangDanShow;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 退出登录或 token 失效时清空用户信息
     */
    public static void cleanInfo() {
        // Each of the twenty user fields is reset here. context and isQiangDanShow keep their
        // values, so the flag survives a logout.
        uid = null;
        user_sign = null;
        // Numbers go back to 0, the value each field holds in a fresh process, so a cleared
        // session reads the same as one that was never filled.
        lon = 0;
        lat = 0;
        sex = 0;
        status = 0;
        uph = null;
        type = 0;
        portrait = null;
        referrer = 0;
        token = null;
        name = null;
        age = 0;
        login = 0;
        crtime = null;
        vid = 0;
        unick = null;
        rpStatus = null;
        intRPTime = null;
        rpId = null;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        MyApplication.uid = uid;
    }

    public static void setUser_sign(String user_sign) {
        MyApplication.user_sign = user_sign;
    }

    public static void setLon(double lon) {
        MyApplication.lon = lon;
    }

    public static void setLat(double lat) {
        MyApplication.lat = lat;
    }

    public static void setSex(int sex) {
        MyApplication.sex = sex;
    }

    public static void setStatus(int status) {
        MyApplication.status = status;
    }

    public static String getUph() {
        return uph;
    }

    public static void setUph(String uph) {
        MyApplication.uph = uph;
    }

    public static void setType(int type) {
        MyApplication.type = type;
    }

    public static String getPortrait() {
        return portrait;
    }

    public static void setPortrait(String portrait) {
        MyApplication.portrait = portrait;
    }

    public static void setReferrer(int referrer) {
        MyApplication.referrer = referrer;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        MyApplication.token = token;
    }

    public static void setName(String name) {
        MyApplication.name = name;
    }

    public static void setAge(int age) {
        MyApplication.age = age;
    }

    public static void setLogin(int login) {
        MyApplication.login = login;
    }

    public static void setCrtime(String crtime) {
        MyApplication.crtime = crtime;
    }

    public static int getVid() {
        return vid;
    }

    public static void setVid(int vid) {
        MyApplication.vid = vid;
    }

    public static String getUnick() {
        return unick;
    }

    public static void setUnick(String unick) {
        MyApplication.unick = unick;
    }

    public static void setRpStatus(String rpStatus) {
        MyApplication.rpStatus = rpStatus;
    }

    public static String getIntRPTime() {
        return intRPTime;
    }

    public static void setIntRPTime(String intRPTime) {
        MyApplication.intRPTime = intRPTime;
    }

    public static void setRpId(String rpId) {
        MyApplication.rpId = rpId;
    }

    public static boolean isIsQiangDanShow() {
        return isQiangDanShow;
    }

    public static void setIsQiangDanShow(boolean isQiangDanShow) {
        MyApplication.isQiangDanShow = isQiangDanShow;
    }
}
