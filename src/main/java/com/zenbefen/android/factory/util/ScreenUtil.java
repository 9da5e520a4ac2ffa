/*
 * Converts the status bar height from pixels to dp by dividing by the display density and
 * rounding.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

/**
 * Screen measures handed to the uni mini-programs.
 */
public class ScreenUtil {

    /**
     * The status bar's height in dp (the unit uni pages lay out in).
     */
    public static int getStatusBarHeightDimen(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int px = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // Example: 72 px at density 3.0 gives 24; with no such resource the result is 0.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
