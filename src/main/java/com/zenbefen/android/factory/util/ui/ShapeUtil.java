/*
 * Builds GradientDrawable backgrounds with a corner radius and fill colour, optionally adding a
 * stroke to the filled shape; every call returns a new drawable.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangle backgrounds: filled, or filled with a stroke.
 */
public class ShapeUtil {
    public static GradientDrawable getDrawable(int radius, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        return d;
    }

    public static GradientDrawable getDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable d = getDrawable(radius, color);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /**
     * Takes colour first and radius second, the reverse of getDrawable, and forwards them swapped
     * back.
     */
    public static GradientDrawable getShapeBg(int color, int radius) {
        return getDrawable(radius, color);
    }
}
