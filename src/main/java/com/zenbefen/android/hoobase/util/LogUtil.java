/*
 * Writes info and debug log lines; String.valueOf turns a null message into the text null.
 */
package com.zenbefen.android.hoobase.util;

import android.util.Log;

/** The web SDK's log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
