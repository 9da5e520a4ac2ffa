// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps SDK, not served): a circle the map keeps until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> owner;
    private final CircleOptions options;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void remove() {
        owner.remove(this);
    }
}
