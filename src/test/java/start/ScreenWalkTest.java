/*
 * Drives the app's first screens under Robolectric with real touch events rather than direct
 * clicks, and runs ScreenCheck after each step. It reuses StartToHomeTest's splash start and
 * settle, so the stub server, initializers and message-queue timing are the same in both tests. A
 * step passes only if its touch changes the app's state, either by starting the home activity or
 * by selecting the touched tab, and if ScreenCheck finds no faults afterwards.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.lib_architecture.splash.SplashActivity;
import com.zenbefen.android.lib_hogeview.view.BottomTabView;
import com.zenbefen.android.mod_home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: the privacy policy's agree button, then each of
 * the home screen's tabs. Every control and text on the way has a size, lies on the screen and takes its touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private static void assertUsable(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Expecting an empty list makes a failure print every fault line, labelled with the
        // activity's name. The screen size is taken in pixels from the display metrics, which the
        // qualifiers fix.
        assertEquals(screen.getClass().getSimpleName(), Collections.emptyList(),
                ScreenCheck.faults(root, root.getResources().getDisplayMetrics().widthPixels, root.getResources().getDisplayMetrics().heightPixels));
    }

    /** A finger down and up on the middle of the view, through the activity's window as the screen delivers it. */
    private static void touch(Activity screen, View view) throws InterruptedException {
        Rect shown = new Rect();
        // The touch lands at the centre of the visible part, the same point ScreenCheck probes, so
        // a covered or unreachable control fails here too.
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up comes 50 ms later, so they form a
        // single tap gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        StartToHomeTest.settle();
    }

    @Test
    public void eachControlFromTheStartIsShownAndTakesItsTouch() throws Exception {
        SplashActivity splash = StartToHomeTest.startSplash();
        assertUsable(splash);
        touch(splash, splash.findViewById(com.zenbefen.android.lib_architecture.R.id.confirm));

        // Robolectric only records the started intent; the home activity is built from it by hand.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        StartToHomeTest.settle();
        assertUsable(home);
        BottomTabView tabs = home.findViewById(com.zenbefen.android.mod_home.R.id.bottom_tab);
        // Going from the last tab down to the first, each tab touched differs from the one touched
        // before it.
        for (int tab = tabs.getChildCount() - 1; tab >= 0; tab--) {
            touch(home, ((ViewGroup) tabs).getChildAt(tab));
            // The child's index must equal the selected index, so the order of the children and
            // the tab numbering must agree.
            assertEquals(tab, tabs.getCurrentSelect());
            assertUsable(home);
        }
    }
}
