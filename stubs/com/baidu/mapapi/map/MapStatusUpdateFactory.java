// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu map SDK, not served): the status changes the map applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(status.target != null ? status.target : c.target,
                status.zoom, status.rotate, status.overlook, null));
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(latLng, c.zoom, c.rotate, c.overlook, null));
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(latLng, zoom, c.rotate, c.overlook, null));
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(c.target, zoom, c.rotate, c.overlook, null));
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0, 0, 0);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(bounds.getCenter(),
                BaiduMap.zoomToFit(bounds, Math.max(1, w - paddingLeft - paddingRight), Math.max(1, h - paddingTop - paddingBottom)),
                c.rotate, c.overlook, null));
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(c.target, c.zoom + 1, c.rotate, c.overlook, null));
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate((c, w, h) -> new MapStatus(c.target, c.zoom - 1, c.rotate, c.overlook, null));
    }
}
