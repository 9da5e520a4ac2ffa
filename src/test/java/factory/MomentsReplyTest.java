/*
 * Follows a reply from the moments list to the reply screen and back. The list is opened signed in
 * and the first post's comment area is clicked. The reply activity is built from the recorded
 * intent, and text is typed and submitted. The test then waits for the success toast, and after
 * that for the reply text to appear under a post in the list, which is still open. Both waits
 * re-run layout every round, because the list fills from the server after setup returns.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.ModMoments2ReplyActivity;
import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Servers;
import support.Views;

/** A signed-in member replies to a post from its 评论 in the moments list, and the list shows the reply under the post. */
@RunWith(RobolectricTestRunner.class)
public class MomentsReplyTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Clears the static token, so later tests start signed out.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void aReplyIsSentAndShownUnderThePost() {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        Go2Util.goTo(app, "moments2", "", "", null);
        BaseFragmentActivity moments = Robolectric.buildActivity(BaseFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = moments.getWindow().getDecorView();
        // Keeps laying out until a post row with a comment area exists; findViewById returns the
        // first match in the tree.
        Servers.await(() -> {
            Views.layout(root);
            return root.findViewById(R.id.momment_item_comment_layout) != null;
        });
        // The click starts the reply activity, which Robolectric records rather than launches.
        root.findViewById(R.id.momment_item_comment_layout).performClick();

        ModMoments2ReplyActivity reply = Robolectric.buildActivity(ModMoments2ReplyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.comment_edit_input)).setText("霞光真美");
        reply.findViewById(R.id.comment_submit_to_layout).performClick();
        // Waits for any toast to be shown, then checks that it is the success text.
        Servers.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Servers.await(() -> {
            Views.layout(root);
            // Searches only the first reply area found in the list's tree.
            return shows(root.findViewById(R.id.moment_item_reply_layout), "霞光真美");
        });
    }

    /**
     * Searches the tree depth first and returns true at the first TextView whose text contains the
     * target. It matches on a substring, so a reply shown with a name prefix still counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
