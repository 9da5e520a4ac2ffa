package com.zenbefen.android.hoobase.util.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

/** Status bar style, full screen and handing links to the browser. */
public final class SystemUtil {
    private SystemUtil() {
    }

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

    /** The status bar's text style now: BLACK's or WHITE's value. */
    public static int getStatusBarFontColor(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0
                ? StatusBarFontColor.BLACK.getValue() : StatusBarFontColor.WHITE.getValue();
    }

    public static void setStatusBarFontColor(Activity activity, int value) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (value == StatusBarFontColor.BLACK.getValue()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (value == StatusBarFontColor.WHITE.getValue()) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
