/*
 * Static checks, on a class that cannot be instantiated, that each report whether a location SDK's
 * entry class can be loaded.
 */
package com.syvonix.mop.plugins.maps.location;

/**
 * Whether each location SDK is packaged with the app, probed by class name as the map probes in
 * MapSdks do.
 */
public class LocationPermissions {

    private LocationPermissions() {
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            return false;
        }
    }

    public static boolean isAmapLocationAvailable() {
        return hasClass("com.amap.api.location.AMapLocationClient");
    }

    public static boolean isBaiduLocationAvailable() {
        return hasClass("com.baidu.location.LocationClient");
    }

    public static boolean isTencentLocationAvailable() {
        return hasClass("com.tencent.map.geolocation.TencentLocationManager");
    }

    public static boolean isGoogleLocationAvailable() {
        return hasClass("com.google.android.gms.location.FusedLocationProviderClient");
    }
}
