/*
 * Keeps the analytics call sites while only writing debug lines under the tag ThirdStatistics.
 * Resume and pause log the Context's simple class name, and events log the event and its label.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.LogUtil;

/**
 * Page and event counts for the third-party analytics SDK, which this build does not carry: calls
 * are logged only.
 */
public class ThirdStatisticsUtil {
    public static void onResume(Context context) {
        LogUtil.d("ThirdStatistics", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        LogUtil.d("ThirdStatistics", "pause " + context.getClass().getSimpleName());
    }

    public static void onEventMAgent(Context context, String event, String label) {
        LogUtil.d("ThirdStatistics", event + " " + label);
    }
}
