/*
 * Stores map SDK setup choices in a single shared preferences file and reads them back with
 * defaults. The stored choices are per-provider privacy-consent flags, the coordinate type, a
 * secret key and which map to use. Each setter commits through apply(), so the value is visible in
 * memory at once and reaches disk later. When a key was never written, the getters fall back to
 * false, GCJ02, AUTO or null. Two of the consent entries hold three booleans joined by commas into
 * one string, and their getters split that string back into an array in the same order.
 */
package com.syvonix.mop.plugins.maps.map.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvonix.mop.plugins.maps.map.MapSDKInitializer;

public class InitializerUtils {

    /**
     * Joins the three flags in the order home, privacy, offline, for example "true,false,true",
     * which getAmapLocationAgreePrivacy reads back by position.
     */
    public static void setAmapLocationAgreePrivacy(Context context, boolean home, boolean privacy, boolean offline) {
        getPreferences(context).edit()
                .putString("amapLocationAgreePrivacy", home + "," + privacy + "," + offline).apply();
    }

    public static void setAmapAgreePrivacy(Context context, boolean home, boolean privacy, boolean offline) {
        getPreferences(context).edit()
                .putString("amapAgreePrivacy", home + "," + privacy + "," + offline).apply();
    }

    public static void setCoordType(Context context, String value) {
        getPreferences(context).edit()
                .putString("coordType", value).apply();
    }

    /**
     * putBoolean takes a primitive, so a null Boolean cannot be unboxed here and callers must pass
     * a non-null value.
     */
    public static void setTencentMapAgreePrivacy(Context context, Boolean value) {
        getPreferences(context).edit()
                .putBoolean("tencentMapAgreePrivacy", value).apply();
    }

    public static void setTencentLocationAgreePrivacy(Context context, Boolean value) {
        getPreferences(context).edit()
                .putBoolean("tencentLocationAgreePrivacy", value).apply();
    }

    public static void setSecretKey(Context context, String value) {
        getPreferences(context).edit().putString("secretKey", value).apply();
    }

    public static void setUsingMap(Context context, MapSDKInitializer.UsingMap usingMap) {
        getPreferences(context).edit().putString("usingMap", usingMap.name()).apply();
    }

    /**
     * Every accessor opens the same file by name, so values written through one method are visible
     * to the matching getter.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("map_sdk_initializer", Context.MODE_MULTI_PROCESS);
    }

    public static boolean[] getAmapLocationAgreePrivacy(Context context) {
        String value = getPreferences(context).getString("amapLocationAgreePrivacy", "");
        // The empty default marks a key that was never written, and that case gives three false
        // flags.
        if (value.isEmpty()) {
            return new boolean[]{false, false, false};
        } else {
            // A value written by the matching setter always splits into three parts;
            // "true,false,true" gives {true, false, true}.
            String[] split = value.split(",");
            return new boolean[]{Boolean.parseBoolean(split[0]), Boolean.parseBoolean(split[1]), Boolean.parseBoolean(split[2])};
        }
    }

    public static boolean[] getAmapAgreePrivacy(Context context) {
        String value = getPreferences(context).getString("amapAgreePrivacy", "");
        if (value.isEmpty()) {
            return new boolean[]{false, false, false};
        } else {
            String[] split = value.split(",");
            return new boolean[]{Boolean.parseBoolean(split[0]), Boolean.parseBoolean(split[1]), Boolean.parseBoolean(split[2])};
        }
    }

    public static void setBaiduLocationAgreePrivacy(Context context, boolean value) {
        getPreferences(context).edit()
                .putBoolean("baiduLocationAgreePrivacy", value).apply();
    }

    public static void setBaiduMapAgreePrivacy(Context context, boolean agreePrivacy) {
        getPreferences(context).edit()
                .putBoolean("baiduMapAgreePrivacy", agreePrivacy).apply();
    }

    public static boolean getBaiduLocationAgreePrivacy(Context context) {
        return getPreferences(context).getBoolean("baiduLocationAgreePrivacy", false);
    }

    public static boolean getBaiduMapAgreePrivacy(Context context) {
        return getPreferences(context).getBoolean("baiduMapAgreePrivacy", false);
    }

    public static String getCoordType(Context context) {
        // A null default separates "never set" from any stored string, so GCJ02 is returned only
        // when nothing was saved.
        String value = getPreferences(context).getString("coordType", null);
        if (value != null) return value;
        return MapSDKInitializer.CoordType.GCJ02.name();
    }

    public static boolean getTencentLocationAgreePrivacy(Context context) {
        return getPreferences(context).getBoolean("tencentLocationAgreePrivacy", false);
    }

    public static boolean getTencentMapAgreePrivacy(Context context) {
        return getPreferences(context).getBoolean("tencentMapAgreePrivacy", false);
    }

    public static String getSecretKey(Context context) {
        return getPreferences(context).getString("secretKey", null);
    }

    public static MapSDKInitializer.UsingMap getUsingMap(Context context) {
        String value = getPreferences(context).getString("usingMap", null);
        // The stored text is the enum name written by setUsingMap, so valueOf restores the same
        // constant; a string that matches no constant makes valueOf throw
        // IllegalArgumentException.
        if (value != null) return MapSDKInitializer.UsingMap.valueOf(value);
        return MapSDKInitializer.UsingMap.AUTO;
    }

}
