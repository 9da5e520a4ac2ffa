// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a change of the camera.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus from);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
