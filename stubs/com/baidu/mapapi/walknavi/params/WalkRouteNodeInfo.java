/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo: one end of a route.
 */
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

public class WalkRouteNodeInfo {
    private LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
