/*
 * Calls SystemUiDelegate.applyContainerStyle twice on the same content view, with the second flag
 * true both times. The test expects top padding equal to the platform status bar height when the
 * third flag is true, and zero padding when it is false.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.container.ViewContainer;
import ui.display.SystemUiDelegate;

@RunWith(RobolectricTestRunner.class)
public class SystemUiDelegateTest {

    @Test
    public void containerLeavesRoomForTheStatusBarOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        // ViewContainer is used here as a functional interface that answers the very view whose
        // padding is checked.
        ViewContainer container = () -> content;
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // With a zero height the two padding assertions below could not be told apart, so the
        // dimension is proven non-zero first.
        assertTrue(statusBar > 0);

        SystemUiDelegate delegate = new SystemUiDelegate();
        delegate.applyContainerStyle(content, true, true, container);
        assertEquals(statusBar, content.getPaddingTop());

        // Reusing the padded view shows the padding is reset, not merely left unset.
        delegate.applyContainerStyle(content, true, false, container);
        assertEquals(0, content.getPaddingTop());
    }
}
