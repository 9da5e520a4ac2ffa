// Stand-in for com.baidu.mapapi.map.Projection (Baidu map SDK, not served): converts between screen points and
// coordinates for the map's status (Web Mercator, 256-pixel tiles at zoom 0; rotation not applied).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double scale() {
        return 256 * Math.pow(2, status.zoom);
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Overlook (tilt) is not applied either, unlike the SDK, whose projection follows the tilted
     * view.
     */
    public Point toScreenLocation(LatLng latLng) {
        double x = (latLng.longitude - status.target.longitude) / 360 * scale() + width / 2.0;
        double py = (y(latLng.latitude) - y(status.target.latitude)) * scale() + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(py));
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = status.target.longitude + (point.x - width / 2.0) / scale() * 360;
        double py = y(status.target.latitude) + (point.y - height / 2.0) / scale();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py))));
        return new LatLng(latitude, longitude);
    }
}
