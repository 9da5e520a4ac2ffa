/*
 * Sends "requestShareTo" through FlutterHandlersTest.call and checks the JSON string each call
 * gets back. Each test starts the app with FlutterHandlersTest.startApp and then sets up a plain
 * activity, so that an activity is current when the share runs.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static home.FlutterHandlersTest.args;
import static home.FlutterHandlersTest.call;
import static home.FlutterHandlersTest.startApp;

import com.zenbefen.android.lib_base.base.BaseApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In a class of its own: the tracker of the current activity is set up once per process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlutterShareAnswerTest {

    /** WeChat is absent here: its share answers its own call with the failure, and a QQ share after it answers its own. */
    @Test
    public void eachShareAnswersItsOwnCall() throws Exception {
        startApp();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // Runs both share types in turn in the same process, and each must get its own non-null
        // answer. The target name is the assertion message, so a failure shows which target broke.
        for (String to : new String[]{"wechat", "qq"}) {
            Object answer = call("requestShareTo", args("shareType", to, "contentType", "web", "title", "Evening news",
                    "link", "http://127.0.0.1:18080/news/1.html", "shareImageType", "networkURL"));
            assertNotNull(to, answer);
            // The answer is a JSON string whose shareState must be "failure" for both targets.
            assertEquals(to, "failure", new JSONObject((String) answer).getString("shareState"));
        }
    }

    /** A share without an image type (and no image) is still answered. */
    @Test
    public void aShareWithoutAnImageTypeIsAnswered() throws Exception {
        startApp();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // The same share as above, but with no shareImageType key at all.
        Object answer = call("requestShareTo", args("shareType", "wechat", "contentType", "web", "title", "Evening news",
                "link", "http://127.0.0.1:18080/news/1.html"));
        assertNotNull(answer);
        assertEquals("failure", new JSONObject((String) answer).getString("shareState"));
    }

}
