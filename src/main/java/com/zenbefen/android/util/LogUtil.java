/*
 * Thin wrappers over android.util.Log: the one-argument forms log under TAG and the two-argument
 * forms under the caller's tag. String.valueOf turns a null message into the text "null" before
 * Log receives it.
 */
package com.zenbefen.android.util;

import android.util.Log;

/**
 * Logging under the app's tag.
 */
public class LogUtil {
    public static final String TAG = "hoge";

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
}
