/*
 * Chooses which map vendor backs location and map features, based on the UsingMap setting read
 * through InitializerUtils.getUsingMap. When the setting names a vendor, only that vendor is
 * checked. When it is AUTO, vendors are probed in a fixed order (AMap, then Baidu, then Tencent,
 * plus Google as a last step for location clients) and the first available one wins.
 * createLocationClient builds the client, hasLocationClientCanUse answers the same question
 * without building one, and the three name methods return a vendor tag string or null. No state is
 * kept between calls: every public method rereads the setting.
 */
package com.syvonix.mop.plugins.maps.location;

import android.content.Context;

import androidx.annotation.Keep;

import com.syvonix.lib.applet.sdk.location.CoordType;
import com.syvonix.lib.applet.sdk.location.ILocationClient;
import com.syvonix.lib.applet.sdk.location.LocationCallback;
import com.syvonix.mop.plugins.maps.location.clients.AMapClient;
import com.syvonix.mop.plugins.maps.location.clients.BaiduClient;
import com.syvonix.mop.plugins.maps.location.clients.GoogleLocationClient;
import com.syvonix.mop.plugins.maps.location.clients.TencentLocationClient;
import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils;
import com.syvonix.mop.plugins.maps.map.navigation.MapSdks;

public class LocationUtils {

    /**
     * Each create*Client helper returns null when its vendor's location availability check is
     * false, which lets callers chain them as fallbacks. The six arguments are passed unchanged to
     * that vendor's client constructor.
     */
    private static ILocationClient createAmapClient(Context context, boolean bestLocation,
                                                    boolean accurate, boolean duplicate,
                                                    CoordType coordType, LocationCallback callback) {
        return LocationPermissions.isAmapLocationAvailable()
                ? new AMapClient(context, bestLocation, accurate, duplicate, coordType, callback)
                : null;
    }

    private static ILocationClient createBaiduClient(Context context, boolean bestLocation,
                                                     boolean accurate, boolean duplicate,
                                                     CoordType coordType, LocationCallback callback) {
        return LocationPermissions.isBaiduLocationAvailable()
                ? new BaiduClient(context, bestLocation, accurate, duplicate, coordType, callback)
                : null;
    }

    private static ILocationClient createTencentClient(Context context, boolean bestLocation,
                                                     boolean accurate, boolean duplicate,
                                                     CoordType coordType, LocationCallback callback) {
        return LocationPermissions.isTencentLocationAvailable()
                ? new TencentLocationClient(context, bestLocation, accurate, duplicate, coordType, callback)
                : null;
    }

    private static ILocationClient createGoogleClient(Context context, boolean bestLocation,
                                                 boolean accurate, boolean duplicate,
                                                 CoordType coordType, LocationCallback callback) {
        return LocationPermissions.isGoogleLocationAvailable()
                ? new GoogleLocationClient(context, bestLocation, accurate, duplicate, coordType, callback)
                : null;
    }

    @Keep
    public static ILocationClient createLocationClient(Context context, boolean bestLocation,
                                                       boolean accurate, boolean duplicate,
                                                       CoordType coordType, LocationCallback callback) {
        MapSDKInitializer.UsingMap usingMap = InitializerUtils.getUsingMap(context);
        if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            if (usingMap == MapSDKInitializer.UsingMap.AMAP) {
                return createAmapClient(context, bestLocation, accurate, duplicate, coordType, callback);
            } else if (usingMap == MapSDKInitializer.UsingMap.BAIDU) {
                return createBaiduClient(context, bestLocation, accurate, duplicate, coordType, callback);
            } else if (usingMap == MapSDKInitializer.UsingMap.TENCENT) {
                return createTencentClient(context, bestLocation, accurate, duplicate, coordType, callback);
            } else {
                return createGoogleClient(context, bestLocation, accurate, duplicate, coordType, callback);
            }
        }
        // AUTO tries vendors in priority order. Example: with only Tencent available, AMap and
        // Baidu give null and the Tencent client is returned without Google ever being checked.
        ILocationClient amapClient = createAmapClient(context, bestLocation, accurate, duplicate,
                coordType, callback);
        if (amapClient != null) {
            return amapClient;
        }
        ILocationClient baiduClient = createBaiduClient(context, bestLocation, accurate, duplicate,
                coordType, callback);
        if (baiduClient != null) {
            return baiduClient;
        }
        ILocationClient tencentClient = createTencentClient(context, bestLocation, accurate, duplicate,
                coordType, callback);
        if (tencentClient != null) {
            return tencentClient;
        }
        // This last step can still return null when Google location is unavailable too, so callers
        // must handle a null client.
        return createGoogleClient(context, bestLocation, accurate, duplicate, coordType, callback);
    }

    /**
     * Follows the same branches and order as createLocationClient using only the availability
     * checks, so a true result means that method's chosen branch has an available vendor. In AUTO
     * the result is true if any of the four is available.
     */
    @Keep
    public static boolean hasLocationClientCanUse(Context context) {
        MapSDKInitializer.UsingMap usingMap = InitializerUtils.getUsingMap(context);
        if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            if (usingMap == MapSDKInitializer.UsingMap.AMAP) {
                return LocationPermissions.isAmapLocationAvailable();
            } else if (usingMap == MapSDKInitializer.UsingMap.BAIDU) {
                return LocationPermissions.isBaiduLocationAvailable();
            } else if (usingMap == MapSDKInitializer.UsingMap.TENCENT) {
                return LocationPermissions.isTencentLocationAvailable();
            } else {
                return LocationPermissions.isGoogleLocationAvailable();
            }
        }
        return LocationPermissions.isAmapLocationAvailable() ||
                LocationPermissions.isBaiduLocationAvailable() ||
                LocationPermissions.isTencentLocationAvailable() ||
                LocationPermissions.isGoogleLocationAvailable();
    }

    /**
     * Returns the tag of the vendor whose map SDK can be used, or null. The requirements differ
     * per vendor: AMap needs map and search, Baidu needs map, search and location, and Tencent
     * needs map and location. There is no Google branch here, so a GOOGLE setting yields null.
     */
    public static String getMapSdkName(Context context) {
        MapSDKInitializer.UsingMap usingMap = InitializerUtils.getUsingMap(context);
        if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            if (usingMap == MapSDKInitializer.UsingMap.AMAP) {
                if (MapSdks.isAmapAvailable() && MapSdks.isAmapSearchAvailable()) {
                    return "amap";
                }
            } else if (usingMap == MapSDKInitializer.UsingMap.BAIDU) {
                if (MapSdks.isBaiduMapAvailable() && MapSdks.isBaiduSearchAvailable() && LocationPermissions.isBaiduLocationAvailable()) {
                    return "baidu";
                }
            } else if (usingMap == MapSDKInitializer.UsingMap.TENCENT) {
                if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
                    return "tencent";
                }
            }
            // Reached when the configured vendor fails its checks or is GOOGLE; an explicit
            // setting never falls back to another vendor.
            return null;
        }
        // AUTO applies the same checks in AMap, Baidu, Tencent order. For example, an AMap map SDK
        // without AMap search skips on to Baidu.
        if (MapSdks.isAmapAvailable() && MapSdks.isAmapSearchAvailable()) {
            return "amap";
        } else if (MapSdks.isBaiduMapAvailable() && MapSdks.isBaiduSearchAvailable() && LocationPermissions.isBaiduLocationAvailable()) {
            return "baidu";
        } else if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
            return "tencent";
        } else {
            return null;
        }
    }

    /**
     * This variant is keyed on location rather than map: AMap and Baidu need location plus search,
     * while Tencent needs map plus location and has no search check. GOOGLE and failed checks give
     * null.
     */
    public static String getLocationSdkName(Context context) {
        MapSDKInitializer.UsingMap usingMap = InitializerUtils.getUsingMap(context);
        if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            if (usingMap == MapSDKInitializer.UsingMap.AMAP) {
                if (LocationPermissions.isAmapLocationAvailable() && MapSdks.isAmapSearchAvailable()) {
                    return "amap";
                }
            } else if (usingMap == MapSDKInitializer.UsingMap.BAIDU) {
                if (LocationPermissions.isBaiduLocationAvailable() && MapSdks.isBaiduSearchAvailable()) {
                    return "baidu";
                }
            } else if (usingMap == MapSDKInitializer.UsingMap.TENCENT) {
                if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
                    return "tencent";
                }
            }
            return null;
        }
        if (LocationPermissions.isAmapLocationAvailable() && MapSdks.isAmapSearchAvailable()) {
            return "amap";
        } else if (LocationPermissions.isBaiduLocationAvailable() && MapSdks.isBaiduSearchAvailable()) {
            return "baidu";
        } else if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
            return "tencent";
        } else {
            return null;
        }
    }

    /**
     * Map-only variant: AMap needs only its map SDK, Baidu and Tencent need map plus location, and
     * search is never checked. In AUTO, an AMap map SDK alone returns "amap" even when AMap
     * location is unavailable.
     */
    public static String getMapOnlyName(Context context) {
        MapSDKInitializer.UsingMap usingMap = InitializerUtils.getUsingMap(context);
        if (usingMap != MapSDKInitializer.UsingMap.AUTO) {
            if (usingMap == MapSDKInitializer.UsingMap.AMAP) {
                return MapSdks.isAmapAvailable() ? "amap" : null;
            } else if (usingMap == MapSDKInitializer.UsingMap.BAIDU) {
                return MapSdks.isBaiduMapAvailable() && LocationPermissions.isBaiduLocationAvailable() ? "baidu" : null;
            } else if (usingMap == MapSDKInitializer.UsingMap.TENCENT) {
                if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
                    return "tencent";
                }
            }
            return null;
        }
        if (MapSdks.isAmapAvailable()) {
            return "amap";
        } else if (MapSdks.isBaiduMapAvailable() && LocationPermissions.isBaiduLocationAvailable()) {
            return "baidu";
        } else if (MapSdks.isTencentMapAvailable() && LocationPermissions.isTencentLocationAvailable()) {
            return "tencent";
        } else {
            return null;
        }
    }
}
