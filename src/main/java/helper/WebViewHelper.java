/*
 * Sets one window flag on the page's activity.
 */
package helper;

import android.app.Activity;
import android.view.WindowManager;

/** What a page's window needs before its web view runs: hardware acceleration for video and canvas. */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static void init(Activity activity) {
        // The same value as flag and mask sets only this bit and leaves the others alone; it
        // should run before setContentView.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
