// Stand-in for com.tencent.tencentmap.mapsdk.maps.model.Polyline (Tencent map SDK, not served): a line the map keeps until it is removed.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private PolylineOptions options;
    private List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getZIndex() {
        return options.getZIndex();
    }

    public void setZIndex(int zIndex) {
        options.zIndex(zIndex);
    }

    public void setCustomTexture(BitmapDescriptor texture) {
        options.setCustomTexture(texture);
    }

    public void setOptions(PolylineOptions options) {
        this.points = new ArrayList<>(options.getPoints());
    }

    /** Takes the line's new options (points, colour, texture). */
    public void setPolylineOptions(PolylineOptions options) {
        this.options = options;
        setOptions(options);
    }

    public void remove() {
        owner.remove(this);
    }
}
