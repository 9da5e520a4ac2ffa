/*
 * Converts dp to pixels by handing the value to DpUtils.dp2px.
 */
package com.zenbefen.android.hoobase.util;

import app.util.DpUtils;

/** dp to pixels on this screen. */
public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return DpUtils.dp2px(dp);
    }
}
