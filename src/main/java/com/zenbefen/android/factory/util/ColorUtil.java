/*
 * Parsing never throws. Bad text falls back to the given default, or to black for rgba text and
 * for getColor.
 */
package com.zenbefen.android.factory.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colours from config text ("#rrggbb", "#aarrggbb", "rrggbb", "rgba(r,g,b,a)").
 */
public class ColorUtil {
    public static int getColor(String color) {
        return parseColor(color, Color.BLACK);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) return defaultColor;
        String c = color.trim();
        // rgba text skips the default and uses parseRGBA's own fallback of black.
        if (c.startsWith("rgba")) return parseRGBA(c);
        // Bare hex gets its # so Color.parseColor accepts it, for example ff0000 becomes #ff0000.
        if (!c.startsWith("#")) c = "#" + c;
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static int parseRGBA(String rgba) {
        try {
            String[] p = rgba.substring(rgba.indexOf('(') + 1, rgba.indexOf(')')).split(",");
            float a = p.length > 3 ? Float.parseFloat(p[3].trim()) : 1f;
            // Alpha is a fraction, so 0.5 becomes round(127.5) = 128. With no fourth part the
            // colour is opaque. A missing or bad channel gives black.
            return Color.argb(Math.round(a * 255), Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /** The colour with the given alpha percent (0-100). */
    public static int changeAlpha(int color, int percent) {
        // Only the top byte is replaced. 50 percent gives round(127.5) = 128, which is 0x80.
        return (color & 0x00FFFFFF) | (Math.round(percent * 255 / 100f) << 24);
    }

    public static boolean isLightColor(int color) {
        // Channels weighted by luma. White gives darkness 0, which is light. Pure red gives 1 -
        // 0.299 = 0.701, which is dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }
}
