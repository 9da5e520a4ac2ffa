/*
 * Each call returns a new GradientDrawable filled with the given colour, so no two indicators
 * share one drawable's state. The size comes from the view that uses it.
 */
package com.zenbefen.android.factory.views.comp.slider;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The shapes of slider page indicators: a dot, or a short line with round ends.
 */
public class SliderIndicatorDrawable {

    public static Drawable getDotDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getLineDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A radius larger than half of a thin line's height is what rounds its ends fully.
        drawable.setCornerRadius(100);
        drawable.setColor(color);
        return drawable;
    }
}
