// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeOption (Baidu search SDK, not served): a reverse geocode request.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;
    int pageSize = 10;
    int pageNum;
    int radius = 1000;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public ReverseGeoCodeOption pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ReverseGeoCodeOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    /**
     * This stub ignores both extensionsRoad and newVersion, unlike the SDK, which sends them with
     * the request.
     */
    public ReverseGeoCodeOption extensionsRoad(boolean road) {
        return this;
    }

    public ReverseGeoCodeOption newVersion(int version) {
        return this;
    }
}
