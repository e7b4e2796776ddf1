// Stand-in for the AMap location SDK (com.amap.api.location): the quality report of a fix. The
// simulated fix has no Wi-Fi or satellites, and its GPS status is GPS_STATUS_OK.
package com.amap.api.location;

public class AMapLocationQualityReport {

    public static final int GPS_STATUS_OK = 0;
    public static final int GPS_STATUS_NOGPSPROVIDER = 1;
    public static final int GPS_STATUS_OFF = 2;
    public static final int GPS_STATUS_MODE_SAVING = 3;
    public static final int GPS_STATUS_NOGPSPERMISSION = 4;

    public boolean isWifiAble() {
        return false;
    }

    public int getGPSStatus() {
        return GPS_STATUS_OK;
    }

    public int getGPSSatellites() {
        return 0;
    }
}
