/*
 * Stand-in back end of the core part: the statistic upload endpoints (StatisticTracker,
 * WuHuStatisticsUtil, DataMiddlePlatformStatisticsUtil), answered and kept in the content of
 * stubs/server/data/core.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CoreRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        // statistic uploads: <apiAccess><table>DataReceive (and dataReceive), form, JSON or multipart fields;
        // each post is kept as one record under core.statistics
        server.on("/statistics/records", request -> {
            String table = request.param("table", "");
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("core.statistics")) {
                if (table.isEmpty() || table.equals(item.getAsJsonObject().get("table").getAsString())) {
                    found.add(item);
                }
            }
            return found;
        });
        server.on("/statistics/*", request -> {
            if (!"POST".equals(request.method)) {
                return error(405, "post only");
            }
            Map<String, String> fields = new LinkedHashMap<>(request.params);
            fields.putAll(multipart(request));
            JsonObject record = new JsonObject();
            record.addProperty("table", request.path.substring("/statistics/".length()));
            JsonObject data = new JsonObject();
            fields.forEach(data::addProperty);
            record.add("fields", data);
            String token = request.headers.get("token");
            record.addProperty("token", token == null ? fields.getOrDefault("token", "") : token);
            server.list("core.statistics").add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 200);
            answer.addProperty("message", "success");
            answer.addProperty("count", server.list("core.statistics").size());
            return answer;
        });
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** The text fields of a multipart/form-data body, by name. */
    static Map<String, String> multipart(StubServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = new String(request.body, StandardCharsets.UTF_8);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0 || head.contains("filename=\"")) {
                continue;
            }
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, value);
        }
        return fields;
    }
}
