/*
 * Fills in the voting form as member 1001 with a title, a description, two text options,
 * per-person and per-day vote limits and an end day, then presses the button labelled 完成. The
 * screen must finish, and the last entry the stub server holds under "factory.event.posts" must
 * carry those values, with the options in row order. findText finds the submit button by its
 * label, and settle alternates main-looper idling with short sleeps so the server's reply is
 * delivered.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModEventVotingStyle1EditActivity;
import com.zenbefen.android.factory.eventvotingstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModEventVotingStyle1EditTest {

    @Test
    public void textVoteWithTwoOptionsIsPostedWithItsOptionsInOrder() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Variable.SETTING_USER_TOKEN = "tok-1001";
        assertTrue(Go2Util.goTo(app, Go2Util.join("vote", "ModEventVotingStyle1Edit", null), "", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModEventVotingStyle1EditActivity activity = Robolectric.buildActivity(ModEventVotingStyle1EditActivity.class, intent).setup().get();
        // Lets the screen's startup requests settle for about 1.2 s of real time before the form
        // is filled.
        settle(40);
        ((EditText) activity.findViewById(R.id.edit_title)).setText("周末去哪儿");
        ((EditText) activity.findViewById(R.id.edit_content_tv)).setText("选一个周末活动");
        // The test fills the first two children of this container without adding any, so the form
        // must start with at least two option rows.
        LinearLayout rows = activity.findViewById(R.id.function_1_ll);
        ((EditText) rows.getChildAt(0).findViewById(R.id.funtion_content)).setText("爬山");
        ((EditText) rows.getChildAt(1).findViewById(R.id.funtion_content)).setText("看展");
        ((EditText) activity.findViewById(R.id.total_number_perPerson)).setText("3");
        ((EditText) activity.findViewById(R.id.total_number_perDay)).setText("1");
        activity.findViewById(R.id.time_end_tv).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.dp_test)).setCurrentItem(2);
        picker.getContentView().findViewById(R.id.tv_ok).performClick();

        findText(activity.getWindow().getDecorView(), "完成").performClick();
        // Up to 200 settle rounds of about 30 ms each, ending as soon as the activity starts
        // finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) settle(1);

        // The latest toast is the failure message, so a rejection explains itself.
        assertTrue(ShadowToast.getTextOfLatestToast(), activity.isFinishing());
        JsonArray posts = server.list("factory.event.posts");
        // The vote is taken from the end of the list, since other tests may already have added
        // entries to it.
        JsonObject vote = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("2", vote.get("is_activity").getAsString());
        assertEquals("周末去哪儿", vote.get("title").getAsString());
        assertEquals("5", vote.get("forum_id").getAsString());
        assertEquals("3", vote.get("times").getAsString());
        assertEquals("1", vote.get("daily_times").getAsString());
        assertEquals("1", vote.get("vote_type").getAsString());
        // The options must arrive as a JSON array in the same order as their rows on screen.
        JsonArray options = vote.getAsJsonArray("options");
        assertEquals(2, options.size());
        assertEquals("爬山", options.get(0).getAsString());
        assertEquals("看展", options.get(1).getAsString());
    }

    private static View findText(View root, String text) {
        // The label is matched through contentEquals, so any CharSequence type works. The first
        // match in pre-order is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void settle(int rounds) throws InterruptedException {
        // idle runs only the tasks already due; the sleep gives other threads time to post results
        // between rounds.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
