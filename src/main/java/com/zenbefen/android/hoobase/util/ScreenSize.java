/*
 * Gets the screen's width and height through SystemUtil2, using the window manager of the
 * application context, so no Activity is needed.
 */
package com.zenbefen.android.hoobase.util;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.zenbefen.android.lib_base.base.BaseApplication;

import app.util.SystemUtil2;

/** The screen's size in pixels, and whether pages draw under a translucent status bar. */
public final class ScreenSize {
    private ScreenSize() {
    }

    public static int getScreenWidth() {
        return SystemUtil2.Companion.getScreenWidth(windowManager());
    }

    public static int getScreenHeight() {
        return SystemUtil2.Companion.getScreenHeight(windowManager());
    }

    private static WindowManager windowManager() {
        return (WindowManager) BaseApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
    }

    public static boolean isTranslucentStatusBar() {
        // Only the API level decides: the result is true from KitKat (API 19) on, whatever the
        // page's own window flags are.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
