// Stand-in for AMap search's route planning (com.amap.api.services.route): a walking route answer,
// named by OnRouteSearchListener; the stand-in never plans walking routes.
package com.amap.api.services.route;

public class WalkRouteResult {
}
