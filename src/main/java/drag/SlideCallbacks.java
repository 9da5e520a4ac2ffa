/*
 * Static hooks that only write debug lines under the HooWebSlide tag; none of them reads its
 * listener argument.
 */
package drag;

import android.util.Log;

/** Notes what a draggable web page's slide listener heard. */
public final class SlideCallbacks {
    private static final String TAG = "HooWebSlide";

    private SlideCallbacks() {
    }

    public static void onClose(Object listener) {
        Log.d(TAG, "close");
    }

    public static void onExpand(Object listener) {
        Log.d(TAG, "expand");
    }

    public static void onCollapse(Object listener) {
        Log.d(TAG, "collapse");
    }

    /**
     * The progress is appended as the float's text, for example "slide 0.5".
     */
    public static void onSlide(Object listener, float progress) {
        Log.d(TAG, "slide " + progress);
    }
}
