/*
 * Builds GradientDrawable backgrounds in code, either with one radius for all corners or with a
 * radius per corner. Radii pass through Util.toDip before use, while outline widths are used as
 * given.
 */
package com.zenbefen.android.factory.util;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded backgrounds drawn in code: a fill, corner radii in dp and an optional outline.
 */
public class ViewBackGroundUtil {

    /** Radius in dp, fill colour, outline width in px and its colour. */
    public static GradientDrawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Util.toDip(radius));
        drawable.setColor(fillColor);
        // A width of zero or less draws no outline, and strokeColor is then ignored.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Radius in dp, fill colour, fill alpha (1.0 opaque), outline width in px and its colour. */
    public static GradientDrawable myCustomShape(int radius, int fillColor, double alpha, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = myCustomShape(radius, fillColor, strokeWidth, strokeColor);
        // Alpha is scaled to 0–255 and rounded, so 0.5 becomes 128. Drawable alpha applies to the
        // whole shape, outline included.
        drawable.setAlpha((int) Math.round(alpha * 255));
        return drawable;
    }

    /** Fill and outline colour, then the top-left, top-right, bottom-right and bottom-left radii in dp. */
    public static GradientDrawable getDrawable(int fillColor, int strokeColor, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        float tl = Util.toDip(topLeft), tr = Util.toDip(topRight), br = Util.toDip(bottomRight), bl = Util.toDip(bottomLeft);
        // setCornerRadii takes an x and y pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so each radius appears twice to keep corners circular.
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        drawable.setColor(fillColor);
        // This variant always draws a 1-pixel outline, even when the same colour as the fill is
        // wanted.
        drawable.setStroke(1, strokeColor);
        return drawable;
    }
}
