/*
 * Opens an applet through AppletCalls and announces its page list with custom_event_serviceReady.
 * It then sends a reportApmMonitor call and waits until the kept events hold a js_error. The error
 * found for the index page is checked for the reported event name and the payload message.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** reportApmMonitor of an ErrorType event records a js_error with the current page's path, sent to the store. */
@RunWith(RobolectricTestRunner.class)
public class ApmMonitorTest {

    @Test
    public void anErrorIsRecordedWithThePagesPath() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // serviceReady comes first, so a current page exists whose path the error can carry.
        applet.publish("custom_event_serviceReady", "{\"pages\":[\"pages/index/index\"]}");
        applet.send("reportApmMonitor", "{\"eventType\":\"ErrorType\",\"eventName\":\"TypeError\",\"payload\":{\"message\":\"x is undefined\"}}");

        // The wait ends on any js_error; the lookup after it asks for the one tagged with the
        // index page.
        List<JsonObject> events = KeptEvents.waitFor(kept -> KeptEvents.find(kept, "js_error", null) != null);
        JsonObject error = KeptEvents.find(events, "js_error", "pages/index/index");
        assertNotNull(events.toString(), error);
        assertEquals("TypeError", error.get("event_name").getAsString());
        assertEquals("x is undefined", error.getAsJsonObject("payload").get("message").getAsString());
    }
}
