/*
 * Wraps status bar text style, the navigation bar check and full-screen switching around
 * SystemUtil2 and the activity's window, and hands links to another app to open.
 */
package com.zenbefen.android.hoobase.util.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import app.util.SystemUtil2;

/** Status bar style, full screen and handing links to the browser. */
public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * The numbers are what setStatusBarFontColor hands to SystemUtil2, so pass getValue() and not
     * the ordinal.
     */
    public enum StatusBarFontColor {
        BLACK(2), WHITE(3);

        private final int value;

        StatusBarFontColor(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The status bar's text style now: BLACK's or WHITE's value, as the app's SystemUtil2 reads it. */
    public static int getStatusBarFontColor(Activity activity) {
        return SystemUtil2.Companion.getStatusBarFontColor(activity);
    }

    public static void setStatusBarFontColor(Activity activity, int value) {
        SystemUtil2.Companion.setStatusBarFontColor(activity, value);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start, such as ActivityNotFoundException when no app handles the link, is
        // swallowed: nothing opens and the caller is not told.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** Whether the device shows a navigation bar (no gesture navigation). */
    public static boolean hasNavigationBar(Context context) {
        // A null context gives false.
        return context != null && SystemUtil2.Companion.hasNavigationBar(context);
    }

    public static void enterFullScreen(Activity activity) {
        // Full screen is only this window flag, and exitFullScreen clears the same flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
