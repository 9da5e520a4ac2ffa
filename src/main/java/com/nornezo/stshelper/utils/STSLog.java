/*
 * Sends STS messages to logcat under the STSLog tag; the switch silences info lines only, and
 * errors are always written.
 */
package com.nornezo.stshelper.utils;

import android.util.Log;

/**
 * STS 模块的日志输出
 */
public class STSLog {
    private static final String TAG = "STSLog";
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void logInfo(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
