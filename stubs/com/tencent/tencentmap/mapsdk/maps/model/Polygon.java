// Stand-in for com.tencent.tencentmap.mapsdk.maps.model.Polygon (Tencent map SDK, not served): an area the map keeps until it is removed.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private final PolygonOptions options;

    public Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getZIndex() {
        return options.getZIndex();
    }

    public void remove() {
        owner.remove(this);
    }
}
