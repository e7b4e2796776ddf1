// Stand-in for AMap search's route planning (com.amap.api.services.route): driving routes computed
// from the points instead of the remote service.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * calculateDriveRouteAsyn posts its answer on the main looper: code 1901 and a null result when a
 * start or end point is missing, else code 1000 (CODE_AMAP_SUCCESS) and one path whose distance is
 * the great-circle length from the start through the passed-by points to the end, driven at
 * 40 km/h. The taxi cost is 13 plus 2.5 per km beyond the first 3 km.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {

        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {

        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidpolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidpolygons = avoidpolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final double SPEED_METRES_PER_SECOND = 40 / 3.6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The mode, the avoid polygons and the avoid road are ignored here, unlike AMap, which plans
     * by the chosen strategy and keeps clear of the areas and the road to avoid.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final DriveRouteResult result;
        final int code;
        if (query == null || query.fromAndTo == null || query.fromAndTo.from == null
                || query.fromAndTo.to == null) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            List<LatLonPoint> points = new ArrayList<LatLonPoint>();
            points.add(query.fromAndTo.from);
            if (query.passedByPoints != null) {
                points.addAll(query.passedByPoints);
            }
            points.add(query.fromAndTo.to);
            double metres = 0;
            for (int i = 1; i < points.size(); i++) {
                metres += haversine(points.get(i - 1), points.get(i));
            }
            List<DrivePath> paths = new ArrayList<DrivePath>();
            // At 40 km/h, about 11.11 m/s, a route of 10000 m takes round(10000 / 11.11) = 900 s.
            paths.add(new DrivePath((float) metres, Math.round(metres / SPEED_METRES_PER_SECOND)));
            // This fixed formula stands in for AMap's fare estimate: 5000 m gives 13 + 2.5 * 2 =
            // 18, and any route up to 3 km costs 13.
            float taxiCost = (float) (13 + 2.5 * Math.max(0, metres / 1000 - 3));
            result = new DriveRouteResult(paths, taxiCost);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, code);
                }
            }
        });
    }

    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
