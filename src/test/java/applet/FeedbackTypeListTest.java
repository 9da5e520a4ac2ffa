/*
 * Opens the feedback kind list for a complaint and idles the main looper so the rows are laid out.
 * It finds the row labelled Other by its text and clicks the label's parent view. It then checks
 * that the next activity started is the submit form, with the complaint kind and the REPORT_OTHER
 * sub type.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.lib.applet.modules.feedback.FeedBackSubmitActivity;
import com.syvonix.lib.applet.modules.feedback.FeedBackTypeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback kind list: a complaint's "Other" row opens the form with the complaint kind, not the fault one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTypeListTest {

    /**
     * Returns the first TextView in depth-first order whose text is exactly the given text, or
     * null; each group is searched child by child and stops at the first hit.
     */
    private static View row(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void complaintOtherOpensTheFormWithTheReportKind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackTypeListActivity.class)
                .putExtra("EXTRA_APP_ID", "app-1").putExtra("QUESTION_TYPE", "complaint");
        FeedBackTypeListActivity screen = Robolectric.buildActivity(FeedBackTypeListActivity.class, intent).setup().get();
        // Idling lets the list fill in before its rows are searched.
        shadowOf(Looper.getMainLooper()).idle();

        View other = row(screen.getWindow().getDecorView(), "Other");
        assertNotNull(other);
        // the row is the item view around the label
        ((View) other.getParent()).performClick();

        // getNextStartedActivity returns the intent the click started, or null if none was
        // started, and a null then fails on getComponent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedBackSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("complaint", next.getStringExtra("QUESTION_TYPE"));
        // The sub type is the complaint list's Other key, not the fault list's.
        assertEquals("REPORT_OTHER", next.getStringExtra("QUESTION_SUB_TYPE_KEY"));
    }
}
