// Stand-in for com.baidu.mapapi.search.route.OnGetRoutePlanResultListener (Baidu search SDK, not served), the transit, driving and walking answers.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetTransitRouteResult(TransitRouteResult result);

    default void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    default void onGetWalkingRouteResult(WalkingRouteResult result) {
    }
}
