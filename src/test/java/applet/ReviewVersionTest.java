/*
 * Opens the applet as a review version, routes to a second page and reports an event, then checks
 * that no event was kept.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** An applet that is not a release (a review version) records nothing through the applet side. */
@RunWith(RobolectricTestRunner.class)
public class ReviewVersionTest {

    @Test
    public void aReviewVersionRecordsNothing() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320", 2);
        assertEquals("review", applet.activity.getAppHost().getFinAppInfo().getAppType());
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\",\"pages/detail/detail\"]}");
        applet.call("navigateTo", "{\"url\":\"/pages/detail/detail\"}");
        applet.send("reportEvent", "{\"eventId\":\"buy_ticket\",\"data\":{\"line\":\"10\"}}");

        // waitFor returns as soon as anything is kept, which fails the next assertion; the test
        // passes only when its wait ends with the list still empty.
        List<JsonObject> events = KeptEvents.waitFor(kept -> !kept.isEmpty());
        assertTrue(events.toString(), events.isEmpty());
    }
}
