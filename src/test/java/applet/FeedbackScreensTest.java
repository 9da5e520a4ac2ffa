/*
 * Starts two feedback screens directly with Robolectric, with no applet and no intent extras. It
 * reads the hint screen's text views, then calls BaseFeedbackActivity.finishAll, which must finish
 * both screens.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.lib.applet.modules.feedback.BaseFeedbackActivity;
import com.syvonix.lib.applet.modules.feedback.FeedBackCombineHintActivity;
import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The feedback screens open without an applet; a finished submission closes every one still open. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreensTest {

    /**
     * Collects TextViews depth-first into the list passed in, in layout order; groups are searched
     * into and are never added themselves.
     */
    private static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        } else if (view instanceof TextView) {
            into.add((TextView) view);
        }
        return into;
    }

    @Test
    public void theHintShowsItsTextAndFinishAllClosesTheOpenScreens() {
        FeedBackCombineHintActivity hint = Robolectric.buildActivity(FeedBackCombineHintActivity.class).setup().get();
        FeedBackSubmitSuccessActivity success = Robolectric.buildActivity(FeedBackSubmitSuccessActivity.class).setup().get();
        List<TextView> rows = texts(hint.getWindow().getDecorView(), new ArrayList<>());
        // The first text in layout order is the hint's title.
        assertEquals("How to combine screenshots", rows.get(0).getText().toString());

        // Both screens were started above, so finishAll must reach each of them.
        BaseFeedbackActivity.finishAll();
        assertTrue(hint.isFinishing());
        assertTrue(success.isFinishing());
    }
}
