/*
 * Converts between pattern-formatted date strings and millisecond timestamps, and names the
 * weekday of a yyyy-MM-dd date. Parse failures are caught and returned as 0 or an empty string
 * instead of being thrown.
 */
package com.teldaren.hbbuser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间字符串与毫秒时间戳互转
 */
public class DateUtil {

    /**
     * Ordered Sunday first to match Calendar's DAY_OF_WEEK numbering.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 按pattern解析时间字符串，返回毫秒；解析失败返回0
     */
    public static long getStringToDate(String dateString, String pattern) {
        // A new formatter is built per call, so calls on different threads never share
        // SimpleDateFormat's mutable state.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            return dateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒时间戳按pattern格式化
     */
    public static String getDateToString(long millis, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd..." 开头的日期是星期几，如"星期一"；解析失败返回""
     */
    public static String weekOne(String date) {
        // parse reads only a leading yyyy-MM-dd, so trailing time text after the date is ignored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday gives 2, index 1, 星期一.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
