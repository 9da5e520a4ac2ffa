/*
 * Static facade that forwards map vendor settings to InitializerUtils, each call taking a Context:
 * privacy consents, the Tencent key, the chosen vendor and the Baidu coordinate type. It keeps no
 * state of its own. The UsingMap value stored here is what LocationUtils reads back through
 * InitializerUtils.getUsingMap to pick a vendor.
 */
package com.syvonix.mop.plugins.maps.map;

import android.content.Context;

import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils;

public class MapSDKInitializer {

    /**
     * Private so the class is used only through its static methods.
     */
    private MapSDKInitializer() {
    }

    /**
     * AUTO makes LocationUtils probe vendors in its fixed priority order; each other value pins a
     * single vendor with no fallback.
     */
    public enum UsingMap {
        AUTO,
        AMAP,
        BAIDU,
        TENCENT,
        GOOGLE
    }

    public static void setAMapPrivacy(Context context, boolean isContains, boolean isShow, boolean isAgree) {
        InitializerUtils.setAmapAgreePrivacy(context, isContains, isShow, isAgree);
    }

    public static void setAMapLocationPrivacy(Context context, boolean showPrivacy, boolean showContent, boolean letMapPrivacy) {
        InitializerUtils.setAmapLocationAgreePrivacy(context, showPrivacy, showContent, letMapPrivacy);
    }

    /**
     * 百度地图自己的类型
     */
    public enum CoordType {
        // 国测局坐标
        GCJ02,
        // 百度经纬度坐标
        BD09LL
    }

    public static void setBaiduMapAgreePrivacy(Context context, boolean isAgree) {
        InitializerUtils.setBaiduMapAgreePrivacy(context, isAgree);
    }

    public static void setBaiduLocationAgreePrivacy(Context context, boolean isAgree) {
        InitializerUtils.setBaiduLocationAgreePrivacy(context, isAgree);
    }

    public static void setTencentMapAgreePrivacy(Context context, Boolean isAgree) {
        InitializerUtils.setTencentMapAgreePrivacy(context, isAgree);
    }

    public static void setTencentLocationAgreePrivacy(Context context, Boolean isAgree) {
        InitializerUtils.setTencentLocationAgreePrivacy(context, isAgree);
    }

    public static void setTencentSecretKey(Context context, String key) {
        InitializerUtils.setSecretKey(context, key);
    }

    public static void setUsingMap(Context context, UsingMap usingMap) {
        InitializerUtils.setUsingMap(context, usingMap);
    }

    /**
     * Stores the enum constant's name rather than the enum, so GCJ02 is saved as the string
     * "GCJ02".
     */
    public static void setBaiduMapCoordType(Context context, CoordType coordType) {
        InitializerUtils.setCoordType(context, coordType.name());
    }

    /**
     * Same storage as the overload above, but it accepts the Baidu SDK's own CoordType and saves
     * that constant's name.
     */
    @Deprecated
    public static void setBaiduMapCoordType(Context context, com.baidu.mapapi.CoordType coordType) {
        InitializerUtils.setCoordType(context, coordType.name());
    }

}
