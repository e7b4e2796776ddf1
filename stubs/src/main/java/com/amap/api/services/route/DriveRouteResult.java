// Stand-in for AMap search's route planning (com.amap.api.services.route): a driving route answer.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;
    private final float taxiCost;

    DriveRouteResult(List<DrivePath> paths, float taxiCost) {
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public float getTaxiCost() {
        return taxiCost;
    }
}
