/*
 * Stand-in back end of the legacy city app (com.ralnevex): its endpoints, answered from the seed
 * content in stubs/server/data/legacy.json by the request's parameters.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class LegacyRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        // fee query: ecd = fee type (dian, shui, mei), jfh = account number
        server.on("/e/fee/query", request -> {
            String type = request.param("ecd", "");
            String number = request.param("jfh", "");
            for (JsonElement item : server.list("legacy.fees")) {
                JsonObject fee = item.getAsJsonObject();
                if (fee.get("type").getAsString().equals(type) && fee.get("hh").getAsString().equals(number)) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("message", "ok");
                    answer.add("data", fee);
                    return answer;
                }
            }
            return message("未查询到该户号");
        });
        // lottery draw history: type (ssq, qxc ...), page pn of ps draws, newest first
        server.on("/e/lottery/history", request -> page(filter(server.list("legacy.lottery"), "type", request.param("type", "")),
                request.intParam("pn", 1), request.intParam("ps", 10)));
    }

    /** The items whose field has the value; all items when the value is empty. */
    static JsonArray filter(JsonArray list, String field, String value) {
        if (value.isEmpty()) {
            return list;
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : list) {
            JsonElement own = item.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    static JsonObject page(JsonArray list, int page, int count) {
        JsonArray items = new JsonArray();
        for (JsonElement item : StubServer.page(list, page, count)) {
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "ok");
        answer.addProperty("total", list.size());
        answer.add("data", items);
        return answer;
    }
}
