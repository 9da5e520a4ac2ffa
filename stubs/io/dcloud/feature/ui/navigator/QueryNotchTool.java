// Stand-in for DCloud's io.dcloud.feature.ui.navigator.QueryNotchTool: whether the screen has a
// notch, from the platform's display cutout.
package io.dcloud.feature.ui.navigator;

import android.app.Activity;
import android.view.WindowInsets;

public class QueryNotchTool {
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
