/*
 * Wraps one Baidu suggestion search engine, one Baidu geocoder and a route preview behind a single
 * shared instance. Each engine must be set up by its init method before its request method does
 * anything: initSuggestionSearchEngine comes before getSuggestSearchResult, and initGeoCoderEngine
 * before getGeoInfoSearchResult. Results arrive later, on the listener given at init. Route
 * previews need setMapUtilToSearch and initRoutePlan(true, ...) first, and they draw through the
 * BaiduMapUtils given there. All of this state lives in the one instance, so a later init call
 * replaces the engine and listener for every caller.
 */
package com.zenbefen.android.library.baidumap;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

/**
 * Baidu place search of the map screens: suggestions for typed text, and addresses for a point.
 */
public class BaiduSearchUtil {
    /**
     * Made on the first getInstance call and never released afterwards.
     */
    private static BaiduSearchUtil instance;
    private SuggestionSearch suggestionSearch;
    private GeoCoder geoCoder;

    public interface SuggestionResultListener {
        void getSuggestionResult(SuggestionResult suggestionResult);
    }

    public interface GeoCoderResultListener {
        void getGeoCodeResult(GeoCodeResult geoCodeResult);

        void getReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);
    }

    private BaiduMapUtils mapUtils;
    /**
     * getRoutePlan draws only when this is true, and it stays false until initRoutePlan sets it.
     */
    private boolean showRouteOnMap;

    /** The map the planned routes are shown on. */
    public void setMapUtilToSearch(BaiduMapUtils mapUtils) {
        this.mapUtils = mapUtils;
    }

    public void initRoutePlan(boolean showRouteOnMap, Object listener) {
        this.showRouteOnMap = showRouteOnMap;
    }

    /**
     * A walking (0), driving (2) or cycling (4) route from start to end: its ends are marked on the
     * map and the camera goes to the start. The route line itself comes from Baidu's route service,
     * which this host does not have.
     */
    public void getRoutePlan(PlanNode start, PlanNode end, int routeType) {
        // Any missing piece makes the call a silent no-op that leaves the map as it was, because
        // the map is cleared only after every check passes.
        if (mapUtils == null || !showRouteOnMap || start == null || end == null
                || start.getLocation() == null || end.getLocation() == null) return;
        mapUtils.clear();
        java.util.List<LatLng> points = new java.util.ArrayList<>();
        points.add(start.getLocation());
        points.add(end.getLocation());
        // Points and icons are matched by index: the start (index 0) gets the azure marker and the
        // end (index 1) gets the red one.
        java.util.List<com.baidu.mapapi.map.BitmapDescriptor> icons = new java.util.ArrayList<>();
        icons.add(com.baidu.mapapi.map.BitmapDescriptorFactory.defaultMarker(com.baidu.mapapi.map.BitmapDescriptorFactory.HUE_AZURE));
        icons.add(com.baidu.mapapi.map.BitmapDescriptorFactory.defaultMarker(com.baidu.mapapi.map.BitmapDescriptorFactory.HUE_RED));
        mapUtils.addMultiMapMarker(points, null, icons, null);
        mapUtils.animateMapStatus(start.getLocation());
    }

    /**
     * Synchronized so that two threads making the first call at once still share one instance.
     */
    public static synchronized BaiduSearchUtil getInstance(Context context) {
        if (instance == null) instance = new BaiduSearchUtil();
        return instance;
    }

    public void initSuggestionSearchEngine(final SuggestionResultListener listener) {
        // Destroying the previous engine keeps exactly one live suggestion engine, so only the
        // newest listener hears results.
        if (suggestionSearch != null) suggestionSearch.destroy();
        suggestionSearch = SuggestionSearch.newInstance();
        // The listener is captured for this engine; if it is null, results are dropped with no
        // callback.
        suggestionSearch.setOnGetSuggestionResultListener(result -> {
            if (listener != null) listener.getSuggestionResult(result);
        });
    }

    public void getSuggestSearchResult(String keyword, String city) {
        // Before initSuggestionSearchEngine, the request is dropped and no listener is ever
        // called.
        if (suggestionSearch == null) return;
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city(city));
    }

    public void initGeoCoderEngine(final GeoCoderResultListener listener) {
        // As with the suggestion engine, a re-init destroys the old geocoder, so only the newest
        // listener is wired.
        if (geoCoder != null) geoCoder.destroy();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (listener != null) listener.getGeoCodeResult(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (listener != null) listener.getReverseGeoCodeResult(result);
            }
        });
    }

    public void getGeoInfoSearchResult(LatLng latLng) {
        // Without initGeoCoderEngine, no lookup is sent. This path only ever leads to
        // getReverseGeoCodeResult, never to getGeoCodeResult.
        if (geoCoder == null) return;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }
}
