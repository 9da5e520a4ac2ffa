/*
 * Stand-in for the Baidu navigation SDK's com.baidu.navisdk.util.common.LogUtil: writes to the Android log.
 */
package com.baidu.navisdk.util.common;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
