/*
 * Resolves a color resource with the application context's theme.
 */
package com.nornezo.cbn.common.utilcode.util;

public final class ColorUtils {
    private ColorUtils() {
    }

    public static int getColor(int id) {
        return Utils.getApp().getColor(id);
    }
}
