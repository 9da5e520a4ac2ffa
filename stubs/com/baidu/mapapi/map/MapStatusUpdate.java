// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK, not served): a change of the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus current, int width, int height);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
