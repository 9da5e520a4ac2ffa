/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo: one end of a route.
 */
package com.baidu.mapapi.bikenavi.params;

import com.baidu.mapapi.model.LatLng;

public class BikeRouteNodeInfo {
    private LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
