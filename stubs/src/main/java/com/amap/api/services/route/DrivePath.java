// Stand-in for AMap search's route planning (com.amap.api.services.route): one driving path.
package com.amap.api.services.route;

public class DrivePath {

    private final float distance;
    private final long duration;

    DrivePath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    /** Length in metres. */
    public float getDistance() {
        return distance;
    }

    /** Driving time in seconds. */
    public long getDuration() {
        return duration;
    }
}
