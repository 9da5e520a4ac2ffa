// Stand-in for blankj utilcode's com.blankj.utilcode.util.BarUtils (AndroidUtilCode is an AAR, not served):
// colours the activity's status bar.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class BarUtils {
    private BarUtils() {}

    /**
     * Returns the decor view, while the library returns the status bar view it adds.
     */
    public static View setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return window.getDecorView();
    }
}
