/*
 * Static on/off switch for this module's logcat output. Debug and info messages print only after
 * enableLog, errors always print, and String.valueOf turns a null message into the text null.
 */
package com.nornezo.log_service_base;

import android.util.Log;

/**
 * SLS 日志上报模块的日志输出，enableLog 之后才输出 debug/info；error 一直输出
 */
public class SLSLog {
    private static final String TAG = "SLSLog";
    private static boolean enabled = false;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
