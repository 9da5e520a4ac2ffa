/*
 * Publishes a moments post end to end. The release screen is opened through a Go2Util route with
 * index 1, and the looper is idled for a fixed 60 rounds. The test then types content, finds the
 * publish button by its label and clicks it, and waits up to 200 rounds for the activity to
 * finish. Finally it reads the last entry of the server's posts list and checks its content and
 * that its forum_id is 31.
 */
package factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.factory.ModMomentsStyle2ReleaseActivity;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModMomentsStyle2ReleaseTest {

    @Test
    public void postInTheFirstForumIsPublishedAndTheScreenCloses() throws Exception {
        // The returned server is kept so the stored posts can be read after publishing.
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // the moments home's publish button opens the screen with the forum to post in (1-based)
        assertTrue(Go2Util.goTo(app, "", Go2Util.join("moments2", "ModMomentsStyle2Release", Map.of("index", "1")), "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModMomentsStyle2ReleaseActivity activity = Robolectric.buildActivity(ModMomentsStyle2ReleaseActivity.class, intent).setup().get();
        // A fixed wait with no exit condition: always 60 rounds with 30 ms sleeps, so the screen's
        // initial loads are done before typing.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        ((EditText) activity.findViewById(R.id.moments_edit_content)).setText("东湖的荷花开了");
        View publish = findText(activity.getWindow().getDecorView(), "发布");
        assertNotNull(publish);
        publish.performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(activity.isFinishing());
        JsonArray posts = server.list("factory.moments.posts");
        // The new post is taken as the last array element. If publishing added nothing, this reads
        // an older post and the content check fails.
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("东湖的荷花开了", post.get("content").getAsString());
        // Index 1 in the route is 1-based, so it picks the first forum, expected here to have id
        // 31.
        assertEquals("31", post.get("forum_id").getAsString());
    }

    /**
     * Returns the first view, depth-first, whose text equals the given string by characters, or
     * null when none does.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
