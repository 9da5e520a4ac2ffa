/*
 * Changes an activity's window by adding or clearing system UI visibility flags on its decor view,
 * keeping every other flag already set. A null activity is ignored.
 */
package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * The status bar's text colour and full-screen windows.
 */
public class SystemBarTintUtil {

    /** Dark status bar text (for a light bar). */
    public static void StatusBarDarkMode(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // OR keeps the existing flags; the light status bar flag asks the system for dark status
        // bar icons and text.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar text (for a dark bar). */
    public static void StatusBarLightMode(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        // Masking with the inverse clears only this one flag.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Lays the window out under a transparent status bar. */
    public static void fullScreen(Activity activity) {
        if (activity == null) return;
        // The window must draw system bar backgrounds for the status bar colour set next to take
        // effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // These layout flags let content extend behind the status bar while keeping insets stable
        // when the bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
