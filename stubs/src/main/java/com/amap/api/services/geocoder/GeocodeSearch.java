// Stand-in for AMap search's geocoder (com.amap.api.services.geocoder): answers computed from the
// query and the simulated position (AMapLocationSetting) instead of the remote service.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationSetting;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers are posted on the main looper with code 1000 (CODE_AMAP_SUCCESS), or with 1901 and a
 * null result when the query lacks its point or name.
 * <ul>
 * <li>Reverse geocoding: province, city, district, adcode and citycode come from the simulated
 * position; the formatted address is province + city + district + "(lat,lng)" of the point.</li>
 * <li>Geocoding: one address, at the simulated position moved by up to 0.05 degrees on each axis
 * by an amount taken from the name's hashCode, with the simulated position's adcode.</li>
 * </ul>
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        if (query == null || query.point == null) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            AMapLocationSetting setting = AMapLocationSetting.currentOrDefault();
            String street = String.format(Locale.US, "(%.6f,%.6f)",
                    query.point.getLatitude(), query.point.getLongitude());
            result = new RegeocodeResult(new RegeocodeAddress(
                    setting.province + setting.city + setting.district + street,
                    setting.province, setting.city, setting.cityCode, setting.district, setting.adCode));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result;
        final int code;
        if (query == null || query.locationName == null || query.locationName.trim().isEmpty()) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            AMapLocationSetting setting = AMapLocationSetting.currentOrDefault();
            int hash = query.locationName.hashCode();
            double latitude = setting.latitude + ((hash & 0xFFFF) / 65535.0 - 0.5) * 0.1;
            double longitude = setting.longitude + (((hash >>> 16) & 0xFFFF) / 65535.0 - 0.5) * 0.1;
            List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
            addresses.add(new GeocodeAddress(new LatLonPoint(
                    Math.round(latitude * 1e6) / 1e6, Math.round(longitude * 1e6) / 1e6), setting.adCode));
            result = new GeocodeResult(addresses);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, code);
                }
            }
        });
    }
}
