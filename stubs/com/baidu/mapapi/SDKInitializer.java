// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK, not served): records that the map SDK
// was set up and the privacy agreement given; there is no native engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        if (!agreePrivacy) throw new IllegalStateException("not agree privacyMode");
        initialized = true;
    }

    /**
     * Kept but never applied in this stub, unlike the SDK, which reads given coordinates in this
     * system.
     */
    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
