// Stand-in for Baidu Mobile Statistics (MTJ) com.baidu.mobstat.StatService. The statistics service cannot be
// reached here: the stand-in keeps the app key and the authorization the app gave and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private static String appKey;
    private static boolean authorized;
    private static boolean started;

    private StatService() {
    }

    public static void setAuthorizedState(Context context, boolean isAuthorized) {
        authorized = isAuthorized;
    }

    /**
     * The channel argument is ignored here, while the statistics service records it with the app's
     * reports.
     */
    public static void init(Context context, String key, String channel) {
        appKey = key;
    }

    public static void start(Context context) {
        started = appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isAuthorized() {
        return authorized;
    }

    public static boolean isStarted() {
        return started;
    }
}
