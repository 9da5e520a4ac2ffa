/*
 * Converts between dp and px with the system display density, rounding by adding 0.5 before
 * truncating: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.content.res.Resources;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
