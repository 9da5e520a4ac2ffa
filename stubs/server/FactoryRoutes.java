/*
 * Stand-in back end of the factory screens (com.zenbefen.android.factory): their endpoints, answered
 * from the seed content in stubs/server/data/factory.json by the request's parameters.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class FactoryRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        // programme search: column_name = search word (matched in name, programme and brief), offset/count paging
        server.on("/factory/vod/search", request -> {
            String word = request.param("column_name", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("factory.vod")) {
                JsonObject vod = item.getAsJsonObject();
                if (word.isEmpty() || text(vod, "name").contains(word) || text(vod, "father_name").contains(word)
                        || text(vod, "brief").contains(word)) {
                    found.add(vod);
                }
            }
            return slice(found, request.intParam("offset", 0), request.intParam("count", 20));
        });
        // list 12: the 24-hour column's share data, and its items newest first from offset on
        server.on("/factory/mix12/column", request -> server.seed("factory.mix12.column"));
        server.on("/factory/mix12/hourly", request -> {
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            server.list("factory.mix12.hourly").forEach(items::add);
            items.sort((a, b) -> Long.compare(Long.parseLong(text(b.getAsJsonObject(), "publish_time")),
                    Long.parseLong(text(a.getAsJsonObject(), "publish_time"))));
            JsonArray sorted = new JsonArray();
            items.forEach(sorted::add);
            return slice(sorted, request.intParam("offset", 0), request.intParam("count", 20));
        });
    }

    static String text(JsonObject obj, String key) {
        JsonElement v = obj.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The items from offset on, at most count of them. */
    static JsonArray slice(JsonArray list, int offset, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && page.size() < count; i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
