// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory: camera changes (move, zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
    private static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(from -> status);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(from -> new MapStatus(target, from.zoom, from.rotate, from.overlook));
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(from -> new MapStatus(target, clamp(zoom), from.rotate, from.overlook));
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(from -> new MapStatus(from.target, clamp(zoom), from.rotate, from.overlook));
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(from -> new MapStatus(from.target, clamp(from.zoom + 1), from.rotate, from.overlook));
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(from -> new MapStatus(from.target, clamp(from.zoom - 1), from.rotate, from.overlook));
    }
}
