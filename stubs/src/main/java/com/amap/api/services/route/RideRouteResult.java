// Stand-in for AMap search's route planning (com.amap.api.services.route): a cycling route answer,
// named by OnRouteSearchListener; the stand-in never plans cycling routes.
package com.amap.api.services.route;

public class RideRouteResult {
}
