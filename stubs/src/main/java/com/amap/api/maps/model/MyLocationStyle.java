// Stand-in for the AMap map SDK (com.amap.api.maps.model): how the my-location dot is drawn, only
// kept.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private float strokeWidth;
    private int radiusFillColor;
    private int myLocationType;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    /**
     * Stored only: no type makes the camera follow fixes here, unlike AMap's follow types.
     */
    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
