/*
 * Haversine helpers working in radians: haversineTerm folds the latitude and longitude differences
 * into one term, and centralAngle turns that term into an angle.
 */
package com.syvonix.mop.plugins.maps.map.navigation;

class GeoMath {

    public static double centralAngle(double haversineTerm) {
        // The term lies in [0, 1] for real coordinates, so the result runs from 0 for equal points
        // to pi for opposite points.
        return 2.0 * Math.asin(Math.sqrt(haversineTerm));
    }

    public static double haversineTerm(double radianLatA, double radianLatB, double deltaRadianLon) {
        return halfSineSquared(radianLatA - radianLatB) + halfSineSquared(deltaRadianLon) * Math.cos(radianLatA) * Math.cos(radianLatB);
    }

    public static double halfSineSquared(double radianDelta) {
        double sine = Math.sin(radianDelta * 0.5);
        return sine * sine;
    }

}
