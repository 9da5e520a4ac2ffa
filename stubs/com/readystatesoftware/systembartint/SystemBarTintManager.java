// Stand-in for com.readystatesoftware.systembartint.SystemBarTintManager (the SystemBarTint library, not served):
// the status bar tint a screen keeps; the tint is drawn by the system here, so it only holds the colour.
package com.readystatesoftware.systembartint;

import android.app.Activity;

public class SystemBarTintManager {
    private int statusBarTintColor;

    public SystemBarTintManager(Activity activity) {
    }

    public void setStatusBarTintColor(int color) {
        // Only stored; the library paints its tint view with it.
        statusBarTintColor = color;
    }

    public int getStatusBarTintColor() {
        return statusBarTintColor;
    }
}
