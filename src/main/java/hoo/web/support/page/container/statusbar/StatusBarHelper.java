/*
 * Sets fitsSystemWindows and asks for insets again, so the bar padding is applied without waiting
 * for the next layout.
 */
package hoo.web.support.page.container.statusbar;

import android.view.View;

/** Keeps a page's root clear of the system bars. */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static void fitSystemWindow(View view) {
        view.setFitsSystemWindows(true);
        view.requestApplyInsets();
    }
}
