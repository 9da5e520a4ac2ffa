package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

/** What several tests do with a view. */
public final class Views {
    private Views() {
    }

    /** Runs what the main looper holds, then measures and lays the view out on a 720x1280 screen. */
    public static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
