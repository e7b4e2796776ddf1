/*
 * One static helper that passes the milliseconds and pattern unchanged to DateUtil, adding no
 * formatting of its own.
 */
package com.teldaren.hbbuser.utils;

/**
 * 高德定位结果的显示
 */
public class GaoDeMapUtils {

    /**
     * 定位时间（毫秒）按pattern格式化，同 DateUtil.getDateToString
     */
    public static String formatUTC(long millis, String pattern) {
        return DateUtil.getDateToString(millis, pattern);
    }
}
