// Stand-in for com.baidu.mapapi.search.route.RoutePlanSearch (Baidu search SDK, not served). Route planning is Baidu's
// web service, which this host does not have: a request is answered, on the main thread, as the SDK answers when the
// service gives no route (RESULT_NOT_FOUND, no lines); a destroyed search answers nothing more.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Unlike the SDK, this stub plans no routes. Every valid request gets RESULT_NOT_FOUND with null
 * lines, posted to the main thread.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            TransitRouteResult result = new TransitRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            listener.onGetTransitRouteResult(result);
        });
        return true;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            DrivingRouteResult result = new DrivingRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            listener.onGetDrivingRouteResult(result);
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            WalkingRouteResult result = new WalkingRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
