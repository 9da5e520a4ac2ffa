/*
 * Reads the status bar and navigation bar heights through SystemUtil2 and sets the colour of an
 * activity's status bar.
 */
package com.zenbefen.android.hoobase.util;

import android.app.Activity;

import com.zenbefen.android.lib_base.base.BaseApplication;

import app.util.SystemUtil2;

/** System bar sizes and colours. */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getStatusBarHeight() {
        return SystemUtil2.Companion.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return SystemUtil2.Companion.getNavigationBarHeight(BaseApplication.getApplication());
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists from API 21 on.
        activity.getWindow().setStatusBarColor(color);
    }
}
