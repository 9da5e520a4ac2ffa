/*
 * Hands the string to Color.parseColor, which throws IllegalArgumentException for a colour it
 * cannot read.
 */
package com.zenbefen.android.hoobase.util;

import android.graphics.Color;

/** Colours given as "#RRGGBB" / "#AARRGGBB" strings. */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
