/*
 * Thin logcat wrapper with one fixed tag; every message passes through text, which never throws on
 * a bad format.
 */
package com.nornezo.cbn.common.logger;

import android.util.Log;

/**
 * 模块日志：输出到 logcat，标签为 "Wasu"；带参数时按 String.format 格式化，无格式符时参数附在其后
 */
public final class Logger {
    private static final String TAG = "Wasu";

    private Logger() {
    }

    private static String text(String message, Object... args) {
        if (message == null) message = "null";
        // With no args the message is logged as it is, even if it contains a percent sign.
        if (args == null || args.length == 0) return message;
        if (message.contains("%")) {
            try {
                return String.format(message, args);
            } catch (java.util.IllegalFormatException ignored) {
                // fall through
            }
        }
        // Reached when there is no percent sign or formatting failed: "id %d" with 5 gives "id 5",
        // "id" with 5 gives "id 5", and "50%" with 1 fails to format and gives "50% 1".
        StringBuilder sb = new StringBuilder(message);
        for (Object arg : args) sb.append(' ').append(arg);
        return sb.toString();
    }

    public static void d(Object object) {
        Log.d(TAG, String.valueOf(object));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, text(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, text(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, text(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, text(message, args));
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Log.e(TAG, text(message, args), throwable);
    }
}
