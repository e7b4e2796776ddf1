// Stand-in for the AMap map SDK (com.amap.api.maps.model): a marker on an AMap, holding its
// position, title, icon and z-index.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

/**
 * After setPositionByPixels the marker stays on that view pixel, so getPosition follows the
 * camera. startAnimation moves the marker at once to where a TranslateAnimation ends: the target,
 * weighted by the interpolator's value at 1 when there is one.
 */
public final class Marker {

    private final AMap map;
    private final BitmapDescriptor icon;
    private LatLng position;
    private Point pixel;
    private String title;
    private float zIndex;
    private Animation animation;
    private View infoWindow;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        if (pixel != null) {
            return map.getProjection().fromScreenLocation(pixel);
        }
        return position;
    }

    public void setPositionByPixels(int x, int y) {
        pixel = new Point(x, y);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void showInfoWindow() {
        infoWindow = map.getInfoWindowView(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        if (!(animation instanceof TranslateAnimation)) {
            return false;
        }
        LatLng start = getPosition();
        LatLng target = ((TranslateAnimation) animation).getTarget();
        float fraction = animation.getInterpolator() != null
                ? animation.getInterpolator().getInterpolation(1f) : 1f;
        LatLng end = start == null ? target : new LatLng(
                start.latitude + (target.latitude - start.latitude) * fraction,
                start.longitude + (target.longitude - start.longitude) * fraction);
        if (pixel != null) {
            pixel = map.getProjection().toScreenLocation(end);
        } else {
            position = end;
        }
        return true;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void destroy() {
        map.removeMarker(this);
    }
}
