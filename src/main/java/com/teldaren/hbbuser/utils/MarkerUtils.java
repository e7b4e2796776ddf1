/*
 * Places a truck icon on an AMap for each DriverBean and keeps every added marker in one static
 * list, so removeMarkers can take them all off the map again. Calling addEmulateData twice without
 * removeMarkers between leaves both sets on the map.
 */
package com.teldaren.hbbuser.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.teldaren.hbbuser.R;
import com.teldaren.hbbuser.entity.DriverBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页地图上的车辆标记。加过的标记都记下来，刷新前用 removeMarkers() 一并移除。
 */
public class MarkerUtils {

    /**
     * Static, so shared by every map and screen that uses this class, and emptied only by
     * removeMarkers.
     */
    private static final List<Marker> markers = new ArrayList<>();

    /**
     * 每辆车在其经纬度处加一个货车标记
     */
    public static void addEmulateData(AMap aMap, ArrayList<DriverBean> drivers) {
        for (DriverBean driver : drivers) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(driver.getLat(), driver.getLon()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.xiaohuoche)));
            markers.add(marker);
        }
    }

    public static void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing after removal drops the references, so the next call does not remove the same
        // markers again.
        markers.clear();
    }
}
