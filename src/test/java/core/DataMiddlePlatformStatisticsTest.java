/*
 * Robolectric tests that drive DataMiddlePlatformStatisticsUtil against a local StubServer. Init
 * requests an access token, and sendStatistics posts an event that carries it. Each test starts a
 * StubServer and points init at a path on its port. It then waits with Servers.await until the
 * server has recorded or answered a request, and only then asserts. The first test reads the
 * server's token and event lists. The other two register their own handlers under separate path
 * prefixes, so their answers stay apart from the default ones. The order matters: the token has to
 * be issued and delivered before an event is sent.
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
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DataMiddlePlatformStatisticsTest {

    @Test
    public void eventsAreTrackedWithTheTokenTheAppWasGiven() throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        JsonArray tokens = server.list("core.datamiddle.tokens");
        JsonArray events = server.list("core.datamiddle.events");
        // The sizes are taken before init because the lists may already hold entries from earlier
        // tests, so the assertions count only the growth.
        int tokensBefore = tokens.size();
        int eventsBefore = events.size();

        HashMap<String, String> app = new HashMap<>();
        app.put("app_id", "wuhu");
        app.put("app_secret", "s3cret");
        DataMiddlePlatformStatisticsUtil.init(context, "http://127.0.0.1:" + server.port + "/datamiddle", app);
        Servers.await(() -> tokens.size() > tokensBefore);
        // the token's answer reaches the app on the main looper, a moment after the server issued it
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 25 ms give the answer about half a second to be posted before the
            // event is sent.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "page_view");
        event.put("page", "home");
        DataMiddlePlatformStatisticsUtil.sendStatistics(context, event);
        Servers.await(() -> events.size() > eventsBefore);

        assertEquals(eventsBefore + 1, events.size());
        JsonObject tracked = events.get(events.size() - 1).getAsJsonObject();
        assertEquals("page_view", tracked.get("event").getAsString());
        // The event must carry the most recently issued token, which is the last entry of the
        // token list.
        assertEquals(tokens.get(tokens.size() - 1).getAsString(), tracked.get("access_token").getAsString());
    }

    /** An event server that keeps rejecting the token gets one refresh and one resend, not an endless loop of them. */
    @Test
    public void aStillRejectedTokenIsRefreshedOnceForAnEvent() throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger tokenRequests = new AtomicInteger();
        AtomicInteger trackRequests = new AtomicInteger();
        server.on("/datamiddle-rejecting/api/oauth/token", request -> {
            tokenRequests.incrementAndGet();
            return "{\"error_code\":\"0\",\"result\":\"{\\\"access_token\\\":\\\"dm-rejected\\\"}\"}";
        });
        server.on("/datamiddle-rejecting/api/event/track", request -> {
            trackRequests.incrementAndGet();
            return "{\"error_code\":\"5001\",\"error_message\":\"The access token is invalid or has expired\"}";
        });
        HashMap<String, String> app = new HashMap<>();
        app.put("app_id", "wuhu");
        app.put("app_secret", "s3cret");
        DataMiddlePlatformStatisticsUtil.init(context, "http://127.0.0.1:" + server.port + "/datamiddle-rejecting", app);
        // Init's own token fetch must finish before the event is sent, so the later count of 2 is
        // one token at init plus one refresh.
        Servers.await(() -> tokenRequests.get() == 1);
        Servers.settle();

        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "page_view");
        DataMiddlePlatformStatisticsUtil.sendStatistics(context, event);
        // Expected sequence: the first track is rejected with 5001, the second token request
        // refreshes, and the resent track is rejected again. The extra settle rounds give any
        // further refresh or resend time to push a count above 2.
        Servers.await(() -> trackRequests.get() >= 2);
        for (int i = 0; i < 4; i++) {
            Servers.settle();
        }

        assertEquals(2, tokenRequests.get());
        assertEquals(2, trackRequests.get());
    }

    /** A token request the platform refuses (its result is empty, with no token) crashes nothing. */
    @Test
    public void aRefusedTokenRequestIsNoCrash() {
        StubServer server = StubServer.start();
        AtomicInteger tokenRequests = new AtomicInteger();
        server.on("/datamiddle-refusing/api/oauth/token", request -> {
            tokenRequests.incrementAndGet();
            // The result is an empty string rather than an object with an access_token. The test
            // passes as long as handling it throws nothing.
            return "{\"error_code\":\"4001\",\"result\":\"\"}";
        });
        HashMap<String, String> app = new HashMap<>();
        app.put("app_id", "wuhu");
        DataMiddlePlatformStatisticsUtil.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.port + "/datamiddle-refusing", app);
        Servers.await(() -> tokenRequests.get() == 1);
        Servers.settle();
    }
}
