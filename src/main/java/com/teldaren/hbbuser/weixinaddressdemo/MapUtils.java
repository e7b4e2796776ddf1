/*
 * Only a callback type that hands an AMap location fix to its listener.
 */
package com.teldaren.hbbuser.weixinaddressdemo;

import com.amap.api.location.AMapLocation;

/**
 * 定位相关
 */
public class MapUtils {

    /**
     * 定位结果回调
     */
    public interface LonLatListener {
        void getLonLat(AMapLocation amapLocation);
    }
}
