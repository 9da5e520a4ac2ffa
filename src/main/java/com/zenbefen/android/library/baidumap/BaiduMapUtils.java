/*
 * Wraps one MapView and its BaiduMap. The location arrives from outside through setLocation, which
 * stores it, answers the listeners that asked through getLocation before one was known, and
 * redraws the location marker once an icon has been given. The marker and camera helpers act
 * directly on the BaiduMap. Each of the two searches creates a search object that destroys itself
 * in its result callback. The hosting screen forwards onResume, onPause and onDestroy to keep the
 * MapView in step with its lifecycle.
 */
package com.zenbefen.android.library.baidumap;

import android.os.Bundle;
import android.view.MotionEvent;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a factory screen: markers, the camera and the location marker on one MapView, the
 * current location, and bus line searches. Location and the bus line search come from the Baidu
 * services; where they are not available a location is never reported and a search finds nothing.
 */
public class BaiduMapUtils {
    public interface LocationListener {
        void getLocationSuccess(BDLocation location);
    }

    public interface MapTouchListener {
        void touchMapStart(MapStatus mapStatus);

        void touchMaping(MapStatus mapStatus);

        void touchMapFinish(MapStatus mapStatus);
    }

    private final MapView mapView;
    /**
     * Taken once from the MapView in the constructor; every overlay and camera move goes through
     * it.
     */
    private final BaiduMap baiduMap;
    /**
     * The only overlay this class tracks; other markers are added and not kept.
     */
    private Marker locationMarker;
    /**
     * Kept so setLocation can redraw the marker at each new position, and kept across clear().
     */
    private BitmapDescriptor locationImage;
    private boolean openToastShow;
    private boolean gesturesEnabled = true;
    private MapTouchListener mapTouchListener;
    /**
     * Null until setLocation is given a location; getLocation() returns it as is.
     */
    private BDLocation lastLocation;
    /**
     * Listeners that asked before any location was known, in the order they asked.
     */
    private final List<LocationListener> pendingLocationListeners = new ArrayList<>();

    private BaiduMapUtils(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
    }

    /**
     * Each call builds a fresh helper with its own location state and listeners; nothing is shared
     * between instances made for the same MapView.
     */
    public static BaiduMapUtils getInstance(MapView mapView) {
        return new BaiduMapUtils(mapView);
    }

    public static BaiduMapUtils getInstance(MapView mapView, boolean debug) {
        return new BaiduMapUtils(mapView);
    }

    public static BaiduMapUtils getInstance(MapView mapView, boolean debug, boolean showZoomControls) {
        BaiduMapUtils utils = new BaiduMapUtils(mapView);
        mapView.showZoomControls(showZoomControls);
        return utils;
    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    public void setOpenToastShow(boolean show) {
        openToastShow = show;
    }

    /**
     * Only onMapTouch reads this flag, so false silences the touch listener. This class does not
     * change the map's own gesture settings.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setMapTouchListener(MapTouchListener listener) {
        mapTouchListener = listener;
    }

    /** Tells the touch listener a drag of the map starts, goes on and ends (from the map view's touch events). */
    public void onMapTouch(MotionEvent event) {
        // Events other than down, move and up, such as cancel, are not reported, so a cancelled
        // drag never gets touchMapFinish.
        if (!gesturesEnabled || mapTouchListener == null) return;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mapTouchListener.touchMapStart(baiduMap.getMapStatus());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mapTouchListener.touchMaping(baiduMap.getMapStatus());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mapTouchListener.touchMapFinish(baiduMap.getMapStatus());
        }
    }

    /** Asks for the current location; the listener hears of it once one is known. */
    public void getLocation(LocationListener listener) {
        if (listener == null) return;
        // A known location answers at once, on the caller's thread. Otherwise the listener waits,
        // and one added twice is called twice.
        if (lastLocation != null) listener.getLocationSuccess(lastLocation);
        else pendingLocationListeners.add(listener);
    }

    public BDLocation getLocation() {
        return lastLocation;
    }

    /** Takes a located position, moves the location marker there and tells the listeners still waiting for one. */
    public void setLocation(BDLocation location) {
        lastLocation = location;
        // Passing null clears the stored location but keeps the waiting listeners until a real
        // location arrives.
        if (location != null && !pendingLocationListeners.isEmpty()) {
            // The list is copied and cleared before any call, so each waiting listener is called
            // once, and a listener that asks again is answered directly from lastLocation.
            List<LocationListener> waiting = new ArrayList<>(pendingLocationListeners);
            pendingLocationListeners.clear();
            for (LocationListener l : waiting) l.getLocationSuccess(location);
        }
        // Without an icon given earlier through initLocationMarker, no marker is drawn.
        if (locationImage != null && location != null) initLocationMarker(locationImage);
    }

    public void initLocationMarker(android.graphics.Bitmap image) {
        // A null bitmap gives a null icon for the marker.
        initLocationMarker(image == null ? null : BitmapDescriptorFactory.fromBitmap(image));
    }

    public void initLocationMarker(BitmapDescriptor image) {
        locationImage = image;
        // Removes the previous location marker so that only one exists. With no location yet, the
        // icon is only stored and setLocation draws it later.
        if (locationMarker != null) locationMarker.remove();
        locationMarker = null;
        if (lastLocation != null) {
            locationMarker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                    .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).icon(image));
        }
    }

    public void addSingleMapMarkerAndFocus(String latitude, String longitude, BitmapDescriptor descriptor, String title,
                                           Bundle extraInfo) {
        LatLng point = new LatLng(ConvertUtils.toDouble(latitude), ConvertUtils.toDouble(longitude));
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(descriptor).title(title).extraInfo(extraInfo));
        // Centres the camera on the new marker after adding it.
        animateMapStatus(point);
    }

    public void addMultiMapMarker(List<LatLng> points, List<Bundle> extras, List<BitmapDescriptor> descriptors,
                                  BaiduMap.OnMarkerClickListener listener) {
        for (int i = 0; i < points.size(); i++) {
            // Descriptors are matched by index and the last one repeats. For example, 5 points
            // with 2 descriptors use the first for point 0 and the second for points 1 to 4.
            // Missing extras give null.
            BitmapDescriptor d = descriptors == null || descriptors.isEmpty() ? null : descriptors.get(Math.min(i, descriptors.size() - 1));
            Bundle extra = extras == null || i >= extras.size() ? null : extras.get(i);
            baiduMap.addOverlay(new MarkerOptions().position(points.get(i)).icon(d).extraInfo(extra));
        }
        if (listener != null) baiduMap.setOnMarkerClickListener(listener);
    }

    public void animateMapStatus(LatLng point) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    public void animateMapStatus(double latitude, double longitude) {
        animateMapStatus(new LatLng(latitude, longitude));
    }

    public void zoomTo(float zoom) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    public void mapZoomIn() {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void mapZoomOut() {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    public void hideInfoWindow() {
        baiduMap.hideInfoWindow();
    }

    public void clear() {
        // Removes every overlay, the location marker included, so the reference is dropped. The
        // icon stays, and the next setLocation draws the marker again.
        baiduMap.clear();
        locationMarker = null;
    }

    /** Looks a bus line up by name in a city through the Baidu search service. */
    public void getBusLine(String lineName, String city, boolean showToast, OnGetBusLineSearchResultListener listener) {
        if (listener == null) return;
        BusLineSearch search = BusLineSearch.newInstance();
        // The search object is destroyed inside its own result callback, so each call owns one
        // search for one answer.
        search.setOnGetBusLineSearchResultListener(result -> {
            search.destroy();
            listener.onGetBusLineResult(result);
        });
        search.searchBusLine(new BusLineSearchOption().city(city).uid(lineName));
    }

    /** Told the public transport plans found between two points. */
    public interface IGetBusLinePlan {
        void getBusLinePlan(TransitRouteResult transitRouteResult);
    }

    /** Asks Baidu's route planning for public transport plans from start to end in the city. */
    public void getBusLinePlan(PlanNode start, PlanNode end, String city, IGetBusLinePlan callback) {
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(result -> {
            search.destroy();
            // The search is destroyed even when no callback was given.
            if (callback != null) callback.getBusLinePlan(result);
        });
        search.transitSearch(new TransitRoutePlanOption().from(start).to(end).city(city));
    }

    public void onResume() {
        // These three pass the hosting screen's lifecycle on to the MapView; nothing else in this
        // class calls them.
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }
}
