/*
 * Holds third-party platform ids as mutable statics that start empty and can be assigned and read
 * from anywhere in the process.
 */
package com.zenbefen.android.factory.variable;

/**
 * Ids of the third-party platforms as the app's config hands them over; empty until set.
 */
public class ThirdPlatVariable {
    public static String WEIXIN_APP_ID = "";
    public static String WEIXIN_MINI_PROGRAM_NAME = "";
    public static String GEYAN_APPID = "";
    public static String GEYAN_APPKEY = "";
    public static String GEYAN_MASTER_SECRET = "";
    public static String UNIAPP_NECESSARY_APP = "";

    /** Geyan one-click sign-in needs its app id, key and secret. */
    public static boolean isGeYanValid() {
        // All three GEYAN values must be non-empty; if any one is empty the check fails.
        return !GEYAN_APPID.isEmpty() && !GEYAN_APPKEY.isEmpty() && !GEYAN_MASTER_SECRET.isEmpty();
    }
}
