// Stand-in for com.tencent.tencentmap.mapsdk.maps.Projection (Tencent map SDK, not served): turns points into screen pixels and back with the
// Web Mercator scale of the current camera.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

public class Projection {
    private static final double TILE = 256;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    static double worldX(double longitude, double scale) {
        return (longitude + 180) / 360 * TILE * scale;
    }

    static double worldY(double latitude, double scale) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * scale;
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double dx = worldX(bounds.northeast.longitude, 1) - worldX(bounds.southwest.longitude, 1);
        double dy = worldY(bounds.southwest.latitude, 1) - worldY(bounds.northeast.latitude, 1);
        double zx = dx <= 0 ? 20 : Math.log(width / dx) / Math.log(2);
        double zy = dy <= 0 ? 20 : Math.log(height / dy) / Math.log(2);
        return (float) Math.max(3, Math.min(20, Math.min(zx, zy)));
    }

    /**
     * Ignores tilt, bearing and the map's center proportion. The camera target always sits at the
     * middle of a flat, north-up view, unlike the SDK, whose projection follows a tilted or
     * rotated camera.
     */
    public Point toScreenLocation(LatLng latLng) {
        double scale = Math.pow(2, camera.zoom);
        double x = worldX(latLng.longitude, scale) - worldX(camera.target.longitude, scale) + width / 2.0;
        double y = worldY(latLng.latitude, scale) - worldY(camera.target.latitude, scale) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = Math.pow(2, camera.zoom);
        double wx = worldX(camera.target.longitude, scale) + point.x - width / 2.0;
        double wy = worldY(camera.target.latitude, scale) + point.y - height / 2.0;
        double longitude = wx / (TILE * scale) * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / (TILE * scale);
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
