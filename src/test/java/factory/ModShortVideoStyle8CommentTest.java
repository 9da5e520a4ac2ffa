/*
 * Exercises style 8 short video content through the shared ModShortVideoStyle4DetailActivity. The
 * route joins the shortvideo8 sign with the style 4 detail name, while the resource ids and the
 * create-comment screen are style 8 ones. The first test lists the single comment, posts a new one
 * and checks the server's recorded comment. The second sends two touches to the like view before
 * any video is shown and checks the screen stays open. Each test starts StubServer itself. The
 * second test also sets a user token on the global Variable and clears it at the end.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zenbefen.android.factory.ModShortVideoStyle8CreateCommentActivity;
import com.zenbefen.android.factory.ModShortVideoStyle4DetailActivity;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import support.Views;

@RunWith(RobolectricTestRunner.class)
public class ModShortVideoStyle8CommentTest {

    @Test
    public void style8DetailInTheDetailScreenListsCommentsAndPostsANewOne() throws Exception {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // Only id is passed here. Unlike the style 4 flow, no column_id is set.
        extras.putString("id", "751");
        // the detail screen loads the style 8 detail the module's detailOutlink names
        assertTrue(Go2Util.goTo(app, "", Go2Util.join("shortvideo8", "ModShortVideoStyle4Detail", null), "", extras));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModShortVideoStyle4DetailActivity detail = Robolectric.buildActivity(ModShortVideoStyle4DetailActivity.class, intent).setup().get();
        View commentButton = null;
        // Polls with layout passes, up to 200 passes of 30 ms, until the style 8 comment menu is
        // inflated in the detail screen.
        for (int i = 0; i < 200 && commentButton == null; i++) {
            Views.layout(detail.getWindow().getDecorView());
            commentButton = detail.getWindow().getDecorView().findViewById(R.id.short_video8_comment_menu);
            Thread.sleep(30);
        }
        assertNotNull(commentButton);
        commentButton.performClick();

        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertNotNull(pop);
        RecyclerView list = null;
        for (int i = 0; i < 200; i++) {
            Views.layout(pop.getContentView());
            list = Views.find(pop.getContentView(), RecyclerView.class);
            // One item is enough here, since a single comment is expected.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 1) break;
            Thread.sleep(30);
        }
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            comments.add(((TextView) list.getChildAt(i).findViewById(R.id.short_video_comment_content)).getText().toString());
        }
        assertEquals(List.of("风筝真多"), comments);

        // The popup's own create layout opens the writer. Its intent comes from the detail
        // activity's shadow, because that activity started it.
        pop.getContentView().findViewById(R.id.short_video8_create_comment_layout).performClick();
        Intent create = shadowOf(detail).getNextStartedActivity();
        ModShortVideoStyle8CreateCommentActivity writer = Robolectric.buildActivity(ModShortVideoStyle8CreateCommentActivity.class, create).setup().get();
        ((EditText) writer.findViewById(R.id.comment_edit_input)).setText("明年还去");
        writer.findViewById(R.id.comment_submit_to).performClick();
        // Same completion signal as the style 4 flow: wait until the writer is finishing, idling
        // the looper so the response callback can run.
        for (int i = 0; i < 200 && !writer.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(writer.isFinishing());
        // The last recorded comment must carry the detail id as content_id and the typed text as
        // content.
        JsonElement posted = server.list("factory.comments").get(server.list("factory.comments").size() - 1);
        assertEquals("751", posted.getAsJsonObject().get("content_id").getAsString());
        assertEquals("明年还去", posted.getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void aDoubleTapBeforeAnyVideoIsShownLeavesTheScreenOpen() throws Exception {
        StubServer.start();
        // The token is global state on Variable. It is set before the screen is built and reset to
        // empty after the taps, so it does not carry into other tests in the same process.
        Variable.SETTING_USER_TOKEN = "tok-1001";
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("id", "799");
        Go2Util.goTo(app, "", Go2Util.join("shortvideo8", "ModShortVideoStyle4Detail", null), "", extras);
        ModShortVideoStyle4DetailActivity detail = Robolectric.buildActivity(ModShortVideoStyle4DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        View zan = null;
        // Waits by idling the looper only, with no layout pass, because only the view's presence
        // is needed here.
        for (int i = 0; i < 200 && zan == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            zan = detail.getWindow().getDecorView().findViewById(R.id.shortVideoZanView);
            Thread.sleep(30);
        }
        // Two ACTION_DOWN events at the same point with event times 1000 and 1100, 100 ms apart,
        // make the double tap. No ACTION_UP is sent in between.
        zan.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        zan.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Variable.SETTING_USER_TOKEN = "";
        // The screen must still be open after the taps.
        assertFalse(detail.isFinishing());
    }
}
