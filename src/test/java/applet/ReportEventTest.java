/*
 * Sends a reportEvent without waiting for an answer, then waits until a custom_event is kept and
 * checks its applet id, event name and data.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The applet's reportEvent with an event id and data is recorded as a custom event and sent to the store. */
@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {

    @Test
    public void anEventWithDataReachesTheStore() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        // send does not wait for an answer; the recording is checked only through the kept events.
        applet.send("reportEvent", "{\"eventId\":\"buy_ticket\",\"data\":{\"line\":\"10\"}}");

        List<JsonObject> events = KeptEvents.waitFor(kept -> KeptEvents.find(kept, "custom_event", null) != null);
        JsonObject custom = KeptEvents.find(events, "custom_event", null);
        assertNotNull(events.toString(), custom);
        assertEquals("fc2230308094514320", custom.get("applet_id").getAsString());
        // The eventId becomes custom_data's event_name, and each field of data, here line, sits
        // beside it in custom_data.
        assertEquals("buy_ticket", custom.getAsJsonObject("custom_data").get("event_name").getAsString());
        assertEquals("10", custom.getAsJsonObject("custom_data").get("line").getAsString());
    }
}
