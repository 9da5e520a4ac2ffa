/*
 * Drives the community note-detail screen for post 301 as signed-in member 1001. It waits for the
 * post's two replies, likes the post and checks the likers row, then opens the reply editor,
 * submits a reply and checks that the reply is listed and the comment count reads 3. Sign-in is
 * held in static Variable fields that the test sets and signOut clears after every test. The stub
 * server starts once for the class. await pumps the main looper until a condition holds, and
 * replies reads comment contents straight from the list's adapter.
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
import android.widget.TextView;

import com.zenbefen.android.factory.CommunityReplyEditActivity;
import com.zenbefen.android.factory.ModCommunityStyle1NoteDetail1Activity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModCommunityStyle1NoteDetail1Test {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void signOut() {
        // These fields are static, so without this reset the signed-in member would persist into
        // later tests.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    /**
     * Each round advances the main looper clock by 50 ms, checks the condition, then sleeps 30 ms
     * of real time so work on other threads can post back. Over 150 rounds that is 7.5 s of looper
     * time and about 4.5 s of sleep. It returns false on timeout, so callers wrap it in
     * assertTrue.
     */
    private static boolean await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.get()) return true;
            Thread.sleep(30);
        }
        return false;
    }

    /** The replies the list's adapter holds. */
    private static List<String> replies(View root) {
        List<String> listed = new ArrayList<>();
        DataListAdapter adapter = ((ListViewLayout) root.findViewById(R.id.listView)).getAdapter();
        // The null check in the loop condition yields an empty list while no adapter is set yet,
        // so await keeps polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // The cast assumes every adapter item is a CommunityCommentBean.
            listed.add(((CommunityCommentBean) adapter.getItem(i)).getContent());
        }
        return listed;
    }

    @Test
    public void aLikeListsTheLikerAndAReplyJoinsTheReplies() throws Exception {
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Variable.SETTING_USER_ID = "1000001001";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Go2Util.goTo(app, "", "community/ModCommunityStyle1NoteDetail1?id=301", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModCommunityStyle1NoteDetail1Activity activity = Robolectric.buildActivity(ModCommunityStyle1NoteDetail1Activity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Two listed replies show that the detail load has finished, so the header title can be
        // read right after.
        assertTrue(await(() -> replies(root).size() == 2));
        assertEquals("周末去哪儿：滨江公园樱花开了", ((TextView) root.findViewById(R.id.header_title)).getText().toString());

        // like: the post's likers row shows the member
        root.findViewById(R.id.detail_footer_like_ll).performClick();
        final ViewGroup likers = root.findViewById(R.id.header_attention_autoll);
        // The likers row starts empty and must gain exactly one child, the member who just liked.
        assertTrue(await(() -> likers.getChildCount() == 1));
        assertEquals("张三", likers.getChildAt(0).getContentDescription());

        // reply: the editor opens for this post; the sent reply is listed under it
        root.findViewById(R.id.detail_footer_tv).performClick();
        // The editor is started from the activity, so its intent is taken from the activity's
        // shadow, not the application's.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommunityReplyEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is a separate activity built from that intent. The test then watches the
        // detail screen's root for the submitted reply, so the reply must reach the first
        // activity's list.
        CommunityReplyEditActivity editor = Robolectric.buildActivity(CommunityReplyEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.reply_edit_content)).setText("樱花大道早上七点最好拍。");
        editor.findViewById(R.id.reply_edit_submit).performClick();
        assertTrue(await(() -> replies(root).contains("樱花大道早上七点最好拍。")));
        // Submitting must also close the editor.
        assertTrue(editor.isFinishing());
        // The two loaded replies plus the new one give the count of 3.
        assertEquals("3", ((TextView) root.findViewById(R.id.header_commentNum)).getText().toString());
    }
}
