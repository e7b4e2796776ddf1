// Stand-in for the AMap map SDK (com.amap.api.maps): converts between map coordinates and view
// pixels with a linear mapping around the camera target, which sits at the view's centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * One degree spans 256 * 2^zoom / 360 pixels on both axes; north is up. fromScreenLocation is the
 * inverse of toScreenLocation (up to the rounding to whole pixels).
 */
public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        double x = map.centreX() + (latLng.longitude - camera.target.longitude) * scale;
        double y = map.centreY() - (latLng.latitude - camera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = pixelsPerDegree(camera.zoom);
        double longitude = camera.target.longitude + (point.x - map.centreX()) / scale;
        double latitude = camera.target.latitude - (point.y - map.centreY()) / scale;
        return new LatLng(latitude, longitude);
    }

    private static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }
}
