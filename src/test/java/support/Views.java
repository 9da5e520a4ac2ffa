/*
 * Helpers shared by view tests: lay a view out on a fixed screen, let the main looper and
 * background threads run for a while, and find a view of a given type in a tree.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

/** What several tests do with a view. */
public final class Views {
    private Views() {
    }

    /** Runs what the main looper holds, then measures and lays the view out on a 720x1280 screen. */
    public static void layout(View view) {
        // Pending main-thread work runs first, so the views it adds or changes are part of the
        // measure.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs force the whole tree to 720 by 1280 pixels, whatever size the views ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /** Lets the main looper run 100 ms ahead, rounds times, with a short real pause after each (for work on other threads). */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Looper time moves in 100 ms steps: settle(20) advances it 2 s while pausing about
            // 0.6 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The first view of the type in the tree, depth first; null when there is none. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself is checked first; the search is pre-order and stops at the first match.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
