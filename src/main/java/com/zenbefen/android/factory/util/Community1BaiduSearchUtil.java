/*
 * Calls run in order. setMapUtilToSearch comes first if the ends are to be marked, then
 * initRoutePlan creates the search and its result listener, getRoutePlan runs for each query, and
 * onDestory releases the search. Results arrive asynchronously through the route search's listener
 * and are passed to the screen's listener as they come. The map is touched only when
 * showRouteOnMap was set and a map helper is present.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Route planning of the community screens: a walking (0), transit (1) or driving (2) route
 * between two points through Baidu's route search, answered to the screen's listener; with
 * showRouteOnMap the two ends are marked on the map and the camera goes to the start.
 */
public class Community1BaiduSearchUtil {

    public interface SearchRoutePlanListener {
        void getMassTransitRouteResult(MassTransitRouteResult result);

        void getDrivingRouteResult(DrivingRouteResult result);

        void getTransitRouteResult(TransitRouteResult result);

        void getWalkingRouteResult(WalkingRouteResult result);
    }

    private final Context context;
    /**
     * Optional. Without it, routes are still searched but nothing is marked.
     */
    private BaiduMapUtils mapUtils;
    private RoutePlanSearch routePlanSearch;
    /**
     * Set on each initRoutePlan. It decides whether getRoutePlan marks the map.
     */
    private boolean showRouteOnMap;
    private SearchRoutePlanListener listener;

    public Community1BaiduSearchUtil(Context context) {
        this.context = context;
    }

    public void setMapUtilToSearch(BaiduMapUtils mapUtils) {
        this.mapUtils = mapUtils;
    }

    /**
     * Must run before getRoutePlan, which does nothing while no search exists.
     */
    public void initRoutePlan(boolean showRouteOnMap, SearchRoutePlanListener listener) {
        this.showRouteOnMap = showRouteOnMap;
        this.listener = listener;
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                // The listener is read from the field when the result arrives. After onDestory
                // clears it, results are dropped.
                if (Community1BaiduSearchUtil.this.listener != null) Community1BaiduSearchUtil.this.listener.getTransitRouteResult(result);
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (Community1BaiduSearchUtil.this.listener != null) Community1BaiduSearchUtil.this.listener.getDrivingRouteResult(result);
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                if (Community1BaiduSearchUtil.this.listener != null) Community1BaiduSearchUtil.this.listener.getWalkingRouteResult(result);
            }
        });
    }

    /** routeType: 2 driving, 1 transit, else walking. Nothing is asked without both ends. */
    public void getRoutePlan(PlanNode start, PlanNode end, int routeType) {
        // With no search yet, or a missing end, the call returns without searching or touching the
        // map.
        if (routePlanSearch == null || start == null || end == null) return;
        // Markers need coordinates. Nodes without a location are still searched but not marked.
        if (showRouteOnMap && mapUtils != null && start.getLocation() != null && end.getLocation() != null) {
            // Clearing first leaves only this query's two markers on the map.
            mapUtils.clear();
            List<LatLng> points = new ArrayList<>();
            points.add(start.getLocation());
            points.add(end.getLocation());
            List<BitmapDescriptor> icons = new ArrayList<>();
            // Icons pair with points by order, so azure marks the start and red the end.
            icons.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            icons.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            mapUtils.addMultiMapMarker(points, null, icons, null);
            // The camera moves to the start point, not to the whole route.
            mapUtils.animateMapStatus(start.getLocation());
        }
        // Any value other than 1 or 2, such as 0 or 5, gives a walking search.
        if (routeType == 2) {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
        } else if (routeType == 1) {
            // The transit search is given an empty city.
            routePlanSearch.transitSearch(new TransitRoutePlanOption().from(start).to(end).city(""));
        } else {
            routePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(start).to(end));
        }
    }

    public void onDestory() {
        if (routePlanSearch != null) routePlanSearch.destroy();
        // Both are cleared, so a later getRoutePlan returns early and a result still on its way is
        // not passed on.
        routePlanSearch = null;
        listener = null;
    }
}
