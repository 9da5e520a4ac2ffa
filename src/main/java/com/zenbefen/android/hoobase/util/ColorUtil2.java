package com.zenbefen.android.hoobase.util;

import android.graphics.Color;

/** Colours given as "#RRGGBB" / "#AARRGGBB" strings. */
public final class ColorUtil2 {
    private ColorUtil2() {
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
