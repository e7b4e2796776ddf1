// Stand-in for the AMap location SDK (com.amap.api.location): a location client whose fixes come
// from the simulated position (AMapLocationSetting) instead of the device and a remote service.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation reports a fix on the main looper: once when the option asks for a single fix,
 * otherwise every interval ms (1000 at least) until stopLocation or onDestroy. When the
 * amap.location property can't be parsed, the fix carries error code 12 and the reason.
 */
public class AMapLocationClient {

    static final int ERROR_BAD_SETTING = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation || option.onceLocationLatest) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000, option.interval));
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        AMapLocationSetting setting = AMapLocationSetting.current();
        if (setting == null) {
            location.errorCode = ERROR_BAD_SETTING;
            location.errorInfo = AMapLocationSetting.PROPERTY
                    + " is not lat,lng,province,city,district,adcode,citycode,address: "
                    + AMapLocationSetting.value();
            return location;
        }
        location.setLatitude(setting.latitude);
        location.setLongitude(setting.longitude);
        location.province = setting.province;
        location.city = setting.city;
        location.district = setting.district;
        location.adCode = setting.adCode;
        location.cityCode = setting.cityCode;
        location.address = setting.address;
        return location;
    }
}
