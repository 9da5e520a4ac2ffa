// Stand-in for com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer (Tencent map SDK, not served): keeps the privacy consent given to the SDK.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
