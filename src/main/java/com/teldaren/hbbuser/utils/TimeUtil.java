/*
 * Formats a message time given in seconds relative to the device's current day, comparing it
 * against local midnight today and yesterday.
 */
package com.teldaren.hbbuser.utils;

import java.util.Calendar;

/**
 * 会话列表的时间显示
 */
public class TimeUtil {

    /**
     * timeStamp 为秒：今天显示"HH:mm"，昨天显示"昨天"，更早显示"MM-dd"；0（没有消息）显示""
     */
    public static String getTimeStr(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        // Seconds become milliseconds here, so 1,500,000,000 becomes 1,500,000,000,000.
        long millis = timeStamp * 1000;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond turns today into local midnight, the lower
        // bound for today's messages.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Anything at or after midnight, future times included, counts as today.
        if (!time.before(today)) {
            return DateUtil.getDateToString(millis, "HH:mm");
        }
        Calendar yesterday = (Calendar) today.clone();
        // One day back from midnight is yesterday's midnight, so 23:59 yesterday shows 昨天 and a
        // time the day before shows MM-dd.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (!time.before(yesterday)) {
            return "昨天";
        }
        return DateUtil.getDateToString(millis, "MM-dd");
    }
}
