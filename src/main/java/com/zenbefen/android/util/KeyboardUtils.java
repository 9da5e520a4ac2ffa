/*
 * Passes show and hide requests to Util. The activity overload hides the keyboard through the
 * focused view, falls back to the window's decor view when nothing has focus, and does nothing for
 * a null activity.
 */
package com.zenbefen.android.util;

import android.view.View;

import com.zenbefen.android.factory.util.Util;

/**
 * Shows and hides the soft keyboard for a view.
 */
public class KeyboardUtils {

    public static void showSoftInput(View view) {
        Util.showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        Util.hideSoftInput(view);
    }

    public static void hideSoftInput(android.app.Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus == null && activity != null) focus = activity.getWindow().getDecorView();
        if (focus != null) Util.hideSoftInput(focus);
    }
}
