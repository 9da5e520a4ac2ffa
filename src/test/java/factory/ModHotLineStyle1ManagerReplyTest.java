/*
 * Drives the hotline manager-reply screen for question 501: it types a reply into the comment box,
 * clicks submit and waits until the activity finishes. It then reads the question back from the
 * stub server over plain HTTP and requires its JSON to hold the typed reply as content. The check
 * therefore covers what the server stored, not just what the screen showed.
 */
package factory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenbefen.android.factory.ModHotLineStyle1ManagerReplyActivity;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModHotLineStyle1ManagerReplyTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void theOfficialReplyIsKeptOnTheQuestionAndTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The id query parameter picks the question the reply is attached to. The same 501 is used
        // below to read the question back.
        assertTrue(Go2Util.goTo(app, "", "hotline/ModHotLineStyle1ManagerReply?id=501", null, null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ModHotLineStyle1ManagerReplyActivity activity = Robolectric.buildActivity(ModHotLineStyle1ManagerReplyActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.comment_create_content)).setText("末班车将延至22点");
        activity.findViewById(R.id.comment_create_submit).performClick();
        // Stops as soon as the activity finishes, with at most 150 rounds. Each round advances the
        // looper 50 ms and sleeps 30 ms of real time so the submit request can complete.
        for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        assertTrue(activity.isFinishing());
        String post;
        // StubServer.start() is called here to get its port field; the read goes to loopback.
        try (InputStream in = new URL("http://127.0.0.1:" + StubServer.start().port + "/factory/hotline/post?post_id=501").openStream()) {
            post = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Passing post as the message prints the whole body on failure. The match is on the exact
        // serialized pair, so added JSON spacing would also fail it.
        assertTrue(post, post.contains("\"content\":\"末班车将延至22点\""));
    }
}
