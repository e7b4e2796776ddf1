// Stand-in for AMap search's route planning (com.amap.api.services.route): a bus route answer,
// named by OnRouteSearchListener; the stand-in never plans bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
}
