/*
 * Checks the applet's event reporting against the shared stub server. One test sends reportEvent
 * through an opened applet and waits until the events the server kept include the custom event.
 * The other swaps the stub's handler for the private report path for one that fails the first
 * retry_ticket upload, then waits for the report to arrive anyway. The swapped handler hands
 * everything else to the stub's own handler and is put back in finally, so later tests see the
 * normal server.
 */
package applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.db.entity.ReportEvent;
import com.syvonix.lib.applet.eventrecord.PrivateReporter;
import com.syvonix.lib.applet.modules.store.FinStore;

import kotlin.Unit;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import support.Servers;


/** The applet's reportEvent with an event id and data is recorded as a custom event and sent to the store, again after the store fails it. */
@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {

    @Test
    public void anEventWithDataReachesTheStore() throws Exception {
        AppletCalls applet = AppletCalls.open("fc2230308094514320");
        applet.send("reportEvent", "{\"eventId\":\"buy_ticket\",\"data\":{\"line\":\"10\"}}");

        // Waits until a custom_event is among the kept events, then looks it up again in the
        // returned list for the assertions.
        List<JsonObject> events = KeptEvents.waitFor(kept -> KeptEvents.find(kept, "custom_event", null) != null);
        JsonObject custom = KeptEvents.find(events, "custom_event", null);
        assertNotNull(events.toString(), custom);
        assertEquals("fc2230308094514320", custom.get("applet_id").getAsString());
        assertEquals("buy_ticket", custom.getAsJsonObject("custom_data").get("event_name").getAsString());
        assertEquals("10", custom.getAsJsonObject("custom_data").get("line").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReportTheServerFailsIsSentAgain() throws Exception {
        String path = "/api/v1/mop/runtime/data-report/apm/private";
        StubServer server = Servers.start();
        // The stub's handler map is private, so reflection reads the handler it already has for
        // this path, to delegate to.
        java.lang.reflect.Field field = StubServer.class.getDeclaredField("handlers");
        field.setAccessible(true);
        StubServer.Handler kept = ((Map<String, StubServer.Handler>) field.get(server)).get(path);
        // One-element flag the lambda can set: only the first matching request throws, and later
        // ones go to the kept handler.
        boolean[] failed = {false};
        server.on(path, request -> {
            if (!failed[0] && request.bodyText().contains("retry_ticket")) {
                failed[0] = true;
                throw new IllegalStateException("down");
            }
            return kept.handle(request);
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppletCalls.startProviders(app);
            Servers.await(() -> FinAppClient.INSTANCE.getFinAppConfig() != null);
            FinAppConfig config = FinAppClient.INSTANCE.getFinAppConfig();
            FinStoreConfig store = config.getFinStoreConfigs().get(0);
            new PrivateReporter(app, config, new FinStore(app, config, store)).onUploaded(new ReportEvent("r1",
                    "{\"event_name\":\"retry_ticket\"}", store.getApiServer(), "js_error"), sent -> Unit.INSTANCE);
            Predicate<List<JsonObject>> resent = list -> list.toString().contains("retry_ticket");
            List<JsonObject> events = KeptEvents.waitFor(resent);
            if (!resent.test(events)) {
                events = KeptEvents.waitFor(resent); // the resend follows the failure by 30 s
            }
            // Both conditions are needed: the event must have been refused once and still have
            // arrived.
            assertTrue(events.toString(), failed[0] && resent.test(events));
        } finally {
            server.on(path, kept);
        }
    }
}
