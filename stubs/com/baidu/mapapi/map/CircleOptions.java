// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.CircleOptions: a circle's centre, radius (metres), fill and outline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;
    private int fillColor;
    private Stroke stroke;
    private boolean dottedStroke;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public CircleOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    private int zIndex;

    public CircleOptions dottedStroke(boolean dottedStroke) {
        this.dottedStroke = dottedStroke;
        return this;
    }

    /**
     * The type is ignored in this stub, unlike the SDK, which draws the dotted outline in the
     * given style.
     */
    public CircleOptions dottedStrokeType(CircleDottedStrokeType type) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        Circle c = new Circle();
        c.center = center;
        c.radius = radius;
        c.fillColor = fillColor;
        c.stroke = stroke;
        c.dottedStroke = dottedStroke;
        c.zIndex = zIndex;
        return c;
    }
}
