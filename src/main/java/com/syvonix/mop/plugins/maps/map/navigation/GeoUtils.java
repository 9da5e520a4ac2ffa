/*
 * Converts two degree coordinates to radians and passes them through the GeoMath haversine helpers
 * to get the angle between them, then scales that angle to metres.
 */
package com.syvonix.mop.plugins.maps.map.navigation;

import com.syvonix.mop.plugins.maps.map.model.LatLng;

public class GeoUtils {

    private static double radiansDistance(double radianLatA, double radianLonA, double radianLatB, double radianLonB) {
        return GeoMath.centralAngle(GeoMath.haversineTerm(radianLatA, radianLatB, radianLonA - radianLonB));
    }

    public static double angleBetween(LatLng fromLocation, LatLng toLocation) {
        double radianLatA = Math.toRadians(fromLocation.getLatitude());
        double radianLonA = Math.toRadians(fromLocation.getLongitude());
        double radianLatB = Math.toRadians(toLocation.getLatitude());
        double radianLonB = Math.toRadians(toLocation.getLongitude());
        return radiansDistance(radianLatA, radianLonA, radianLatB, radianLonB);
    }

    public static double distanceBetween(LatLng fromLocation, LatLng toLocation) {
        // The angle is in radians, so multiplying by the mean earth radius in metres gives the arc
        // length; for example, 0.001 rad becomes about 6371 m.
        return angleBetween(fromLocation, toLocation) * 6371009.0;
    }
}
