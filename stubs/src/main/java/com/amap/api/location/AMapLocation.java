// Stand-in for the AMap location SDK (com.amap.api.location): a location fix. Fields the
// simulated position (AMapLocationSetting) doesn't give stay empty or 0.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    String address = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String adCode = "";
    final AMapLocationQualityReport qualityReport = new AMapLocationQualityReport();

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 means success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * Street, street number, AOI, POI, country, location type, detail and satellite count are
     * fixed empty or 0 in this stub, whereas the SDK fills them from the real fix.
     */
    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public int getLocationType() {
        return 0;
    }

    public String getLocationDetail() {
        return "";
    }

    public int getSatellites() {
        return 0;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return qualityReport;
    }
}
