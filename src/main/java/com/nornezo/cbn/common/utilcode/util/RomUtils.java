/*
 * Lowercases Build.BRAND, using unknown when it is null, so brand comparisons ignore case.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.os.Build;

public final class RomUtils {
    private RomUtils() {
    }

    public static String getBrand() {
        return Build.BRAND == null ? "unknown" : Build.BRAND.toLowerCase();
    }

    public static boolean isVivo() {
        return "vivo".equals(getBrand());
    }
}
