/*
 * Collects the report events the local server kept under applet.reports, flattening each report's
 * record.events array into one list. waitFor rebuilds that list while running the main looper
 * until a predicate holds. find then picks one event by type and, optionally, by payload path, so
 * a test can wait for a report and then look up one event in it.
 */
package applet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import server.StubServer;
import support.Servers;

/** The events of the reports the stand-in back end kept, as the runtime's reporter posted them. */
final class KeptEvents {
    private KeptEvents() {
    }

    /** Runs the main looper (the reporter sends each event after up to 10 s) until the kept events are [wanted], or 30 s have passed. */
    static List<JsonObject> waitFor(Predicate<List<JsonObject>> wanted) throws InterruptedException {
        List<JsonObject> events = kept();
        // The predicate is tested before each round, so a list that already matches returns
        // without idling or sleeping.
        for (int i = 0; i < 150 && !wanted.test(events); i++) {
            AppletCalls.idle();
            Thread.sleep(30);
            events = kept();
        }
        return events;
    }

    /** The kept event of [type] whose payload's path is [path] (any path for null), or null. */
    static JsonObject find(List<JsonObject> events, String type, String path) {
        for (JsonObject event : events) {
            JsonObject payload = event.getAsJsonObject("payload");
            if (event.get("event_type").getAsString().equals(type)
                    && (path == null || payload != null && payload.has("path") && payload.get("path").getAsString().equals(path))) {
                return event;
            }
        }
        return null;
    }

    private static List<JsonObject> kept() {
        StubServer server = Servers.start();
        List<JsonObject> events = new ArrayList<>();
        // The copy is made under the server object's monitor, and the result is a fresh ArrayList
        // that each wait round rebuilds.
        synchronized (server) {
            com.google.gson.JsonArray reports = server.list("applet.reports");
            for (int i = 0; i < reports.size(); i++) {
                JsonElement record = reports.get(i).getAsJsonObject().get("record");
                // Reports whose record is absent, not an object, or without an events field are
                // skipped.
                if (record != null && record.isJsonObject() && record.getAsJsonObject().has("events")) {
                    record.getAsJsonObject().getAsJsonArray("events").forEach(e -> events.add(e.getAsJsonObject()));
                }
            }
        }
        return events;
    }
}
