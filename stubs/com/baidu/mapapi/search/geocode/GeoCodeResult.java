// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu search SDK, not served).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    /**
     * This stub always gives null here, unlike the SDK, which gives the geocoded point.
     */
    public LatLng getLocation() {
        return null;
    }
}
