// Stand-in for com.baidu.mapapi.search.route.OnGetRoutePlanResultListener (Baidu search SDK, not served), the transit answer only.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetTransitRouteResult(TransitRouteResult result);
}
