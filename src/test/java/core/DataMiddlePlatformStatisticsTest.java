/*
 * Checks that the statistics library fetches an access token at init and attaches it to each
 * tracked event. The stub server's recorded token and event lists are read live. Counts taken
 * before init let the test wait for new entries with Servers.await, and the newest entries are
 * then compared.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbefen.android.library.datamiddleplatformstatistics.DataMiddlePlatformStatisticsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DataMiddlePlatformStatisticsTest {

    @Test
    public void eventsAreTrackedWithTheTokenTheAppWasGiven() throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // These arrays are the server's own records and grow as requests arrive.
        JsonArray tokens = server.list("core.datamiddle.tokens");
        JsonArray events = server.list("core.datamiddle.events");
        // Sizes are taken before the run, since earlier tests may already have recorded entries.
        int tokensBefore = tokens.size();
        int eventsBefore = events.size();

        HashMap<String, String> app = new HashMap<>();
        app.put("app_id", "wuhu");
        app.put("app_secret", "s3cret");
        DataMiddlePlatformStatisticsUtil.init(context, "http://127.0.0.1:" + server.port + "/datamiddle", app);
        Servers.await(() -> tokens.size() > tokensBefore);
        // the token's answer reaches the app on the main looper, a moment after the server issued it
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "page_view");
        event.put("page", "home");
        DataMiddlePlatformStatisticsUtil.sendStatistics(context, event);
        Servers.await(() -> events.size() > eventsBefore);

        // Exactly one new event, so the send is not repeated.
        assertEquals(eventsBefore + 1, events.size());
        JsonObject tracked = events.get(events.size() - 1).getAsJsonObject();
        assertEquals("page_view", tracked.get("event").getAsString());
        // The event's access_token must equal the most recently issued token.
        assertEquals(tokens.get(tokens.size() - 1).getAsString(), tracked.get("access_token").getAsString());
    }
}
