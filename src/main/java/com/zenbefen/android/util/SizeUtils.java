/*
 * Converts between units using the system display metrics. Adding 0.5 before the int cast rounds
 * to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
 */
package com.zenbefen.android.util;

import android.content.res.Resources;

/**
 * dp and px conversions by the screen's density.
 */
public class SizeUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp results grow with the system text
        // size.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
