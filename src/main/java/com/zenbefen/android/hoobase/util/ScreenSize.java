package com.zenbefen.android.hoobase.util;

import android.content.res.Resources;
import android.os.Build;

/** The screen's size in pixels, and whether pages draw under a translucent status bar. */
public final class ScreenSize {
    private ScreenSize() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
