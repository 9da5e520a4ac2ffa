/*
 * Checks the live comment screen for item 8801, which first loads two comments from the server. A
 * signed-in member then posts through the input dialog. The new comment must come back at the head
 * of a list of three, and a comment broadcast must go out on the application. The member is put
 * into ObjectCache under "Member", and signOut removes it after each test.
 */
package legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.live.LiveCommentActvity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class LiveCommentsTest {

    @BeforeClass
    public static void server() {
        Servers.start();
    }

    @After
    public void signOut() {
        // Dropping the cached member means the next test starts signed out.
        ObjectCache.getInstance().remove("Member");
    }

    @Test
    public void aPostedCommentHeadsTheLiveComments() {
        LiveCommentActvity comments = Robolectric.buildActivity(LiveCommentActvity.class,
                new Intent().putExtra("id", 8801).putExtra("type", "1")).setup().get();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.commentactivity_comment_listview)).getRefreshableView();
        Servers.await(() -> list.getAdapter().getCount() > 0);
        // Two is the count before posting, so the three awaited later proves that exactly one
        // comment was added.
        assertEquals(2, list.getAdapter().getCount());

        Member member = new Member();
        member.setId(1001);
        member.setUuid("m-1001");
        // The member is cached only after the first load and just before the input is opened,
        // because posting needs a signed-in member.
        ObjectCache.getInstance().put("Member", member);
        comments.findViewById(R.id.write_comment_pic).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.news_comment_input_et)).setText("直播回看在哪里看？");
        input.findViewById(R.id.news_comment_input_send_btn).performClick();

        Servers.await(() -> list.getAdapter().getCount() == 3);
        // Rows are Maps. Index 0 must be the new comment, and its nickname comes from the server's
        // answer, since the cached member has none set.
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("直播回看在哪里看？", first.get("content"));
        assertEquals("江城市民", first.get("nickname"));
        Intent told = shadowOf(comments.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.ralnevex.sbwh.live.action.comment", told.getAction());
    }
}
