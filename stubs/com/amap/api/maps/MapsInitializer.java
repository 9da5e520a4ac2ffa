// Stand-in for com.amap.api.maps.MapsInitializer (AMap map SDK, not served): keeps the privacy consent the host gives the SDK.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean privacyShow;
    private static boolean privacyContains;
    private static boolean privacyAgree;
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgree && privacyShow && privacyContains;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getVersion() {
        // This stub always returns this fixed value; the SDK returns its own version string.
        return "0";
    }
}
