/*
 * Formats route durations and distances as Chinese text and converts search-service points into
 * map points.
 */
package com.teldaren.hbbuser.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/**
 * 高德路线结果的显示与坐标转换
 */
public class AMapUtil {

    /**
     * 秒数转为"1小时20分钟"、"15分钟"这样的文字
     */
    public static String getFriendlyTime(int seconds) {
        if (seconds >= 3600) {
            int hour = seconds / 3600;
            // Leftover seconds below a full minute are dropped; 4830 s gives 1 hour from 4830/3600
            // and 20 minutes from 1230/60, so 1小时20分钟.
            int minute = (seconds % 3600) / 60;
            return hour + "小时" + minute + "分钟";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        // Under 60 the raw seconds are shown.
        return seconds + "秒";
    }

    /**
     * 米数转为"850米"、"12.3公里"这样的文字
     */
    public static String getFriendlyLength(int meters) {
        if (meters >= 1000) {
            // The pattern 0.# keeps at most one decimal and drops a trailing zero, so 12345 m
            // gives 12.3公里 and 2000 m gives 2公里.
            return new DecimalFormat("0.#").format(meters / 1000.0) + "公里";
        }
        return meters + "米";
    }

    /**
     * 搜索坐标转为地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
