/*
 * Stand-in back end of the video part (the wasu TV module): module config, the TV channel's recommend
 * floors, media search, the filter labels and film listings of the series/movie pages, media detail and
 * its related list, and the log service's log upload (play statistics) which keeps what is posted.
 * Content lives in the seed under "video.*".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public final class VideoRoutes implements StubServer.Routes {

    private static JsonObject ok(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 200);
        body.addProperty("message", "success");
        body.add("data", data);
        return body;
    }

    private static JsonArray toArray(Iterable<JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement e : items) array.add(e);
        return array;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    @Override
    public void register(StubServer server) {
        server.on("/app/configServlet", request -> ok(server.seed("video.config")));

        // The TV channel's floors, page by page (page from 1, pageSize floors a page).
        server.on("/video/recommend", request -> {
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 10));
            return ok(toArray(StubServer.page(server.list("video.floors"), page, pageSize)));
        });

        // Media whose title, actor or director holds the keyword; an empty keyword finds nothing.
        server.on("/video/search", request -> {
            String keyword = request.param("keyword", "").trim().toLowerCase(Locale.ROOT);
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 20));
            JsonArray matched = new JsonArray();
            if (!keyword.isEmpty()) {
                for (JsonElement e : server.list("video.media")) {
                    JsonObject m = e.getAsJsonObject();
                    String text = (str(m, "title") + " " + str(m, "actor") + " " + str(m, "director")).toLowerCase(Locale.ROOT);
                    if (text.contains(keyword)) matched.add(m);
                }
            }
            return ok(toArray(StubServer.page(matched, page, pageSize)));
        });

        // The filter rows of a listing: key "movie" or "series" (from the config's tag list).
        server.on("/video/labels", request -> {
            String key = request.param("key", "102");
            JsonObject labels = server.seed("video.labels").getAsJsonObject();
            JsonElement node = labels.get(key);
            return ok(node == null ? labels.get("102") : node);
        });

        // Films of a node ("movie" or "series") that match every filter given (yearTag, countryTag,
        // nodeTag; "全部" or empty matches all); orderType "hot" sorts by score, "new" by year.
        server.on("/video/films", request -> {
            String nodeId = request.param("nodeId", "");
            int page = Math.max(1, request.intParam("page", 1));
            int pageSize = Math.max(1, request.intParam("pageSize", 12));
            java.util.List<JsonObject> matched = new java.util.ArrayList<>();
            for (JsonElement e : server.list("video.media")) {
                JsonObject m = e.getAsJsonObject();
                if (!nodeId.isEmpty() && !nodeId.equals(str(m, "nodeId"))) continue;
                if (!matches(request.param("yearTag", ""), str(m, "yearTag"))) continue;
                if (!matches(request.param("countryTag", ""), str(m, "countryTag"))) continue;
                if (!matches(request.param("nodeTag", ""), str(m, "tags"))) continue;
                matched.add(m);
            }
            String order = request.param("orderType", "");
            if ("hot".equals(order)) {
                matched.sort((a, b) -> Double.compare(Double.parseDouble(str(b, "score").isEmpty() ? "0" : str(b, "score")),
                        Double.parseDouble(str(a, "score").isEmpty() ? "0" : str(a, "score"))));
            } else if ("new".equals(order)) {
                matched.sort((a, b) -> str(b, "yearTag").compareTo(str(a, "yearTag")));
            }
            JsonArray all = new JsonArray();
            for (JsonObject m : matched) all.add(m);
            return ok(toArray(StubServer.page(all, page, pageSize)));
        });

        // One media by newsId, with its episodes.
        server.on("/video/detail", request -> {
            String id = request.param("newsId", "");
            for (JsonElement e : server.list("video.media")) {
                if (id.equals(str(e.getAsJsonObject(), "newsId"))) return ok(e);
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 404);
            body.addProperty("message", "no media " + id);
            return body;
        });

        // Other media of the same node as newsId.
        server.on("/video/relate", request -> {
            String id = request.param("newsId", "");
            String node = "";
            for (JsonElement e : server.list("video.media")) {
                if (id.equals(str(e.getAsJsonObject(), "newsId"))) node = str(e.getAsJsonObject(), "nodeId");
            }
            JsonArray related = new JsonArray();
            for (JsonElement e : server.list("video.media")) {
                JsonObject m = e.getAsJsonObject();
                if (!id.equals(str(m, "newsId")) && node.equals(str(m, "nodeId"))) related.add(m);
            }
            return ok(related);
        });

        // The log service's PutLogs (POST /logstores/{logstore}/shards/lb): each upload is kept with
        // its logstore and body, and the list is readable at /video/logs.
        server.on("/logstores/*", request -> {
            JsonObject upload = new JsonObject();
            upload.addProperty("logstore", request.path.split("/")[2]);
            upload.addProperty("host", request.headers.getOrDefault("host", ""));
            upload.addProperty("authorization", request.headers.getOrDefault("authorization", ""));
            upload.addProperty("body", request.bodyText());
            server.list("video.logs").add(upload);
            return "{}";
        });
        server.on("/video/logs", request -> server.list("video.logs"));

        // The module's own STS service (tvId sign-in): each request is kept, and it answers temporary
        // credentials for the log service, valid for an hour. A request without tvId or sign is refused.
        server.on("/sts/ram/acsClient", request -> {
            String tvId = request.param("tvId", "");
            String sign = request.param("sign", "");
            JsonObject kept = new JsonObject();
            kept.addProperty("tvId", tvId);
            kept.addProperty("tvId9", request.param("tvId9", ""));
            kept.addProperty("time", request.param("time", ""));
            kept.addProperty("sign", sign);
            server.list("video.sts").add(kept);
            JsonObject credentials = new JsonObject();
            if (tvId.isEmpty() || sign.isEmpty()) {
                credentials.addProperty("Code", "InvalidParameter");
                return credentials;
            }
            int n = server.list("video.sts").size();
            credentials.addProperty("AccessKeyId", "STS.stub." + n);
            credentials.addProperty("AccessKeySecret", "stub-secret-" + n);
            credentials.addProperty("SecurityToken", "stub-token-" + tvId + "-" + n);
            credentials.addProperty("Expiration", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                    .format(new java.util.Date(System.currentTimeMillis() + 3600_000L)));
            return credentials;
        });
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || "全部".equals(wanted) || value.contains(wanted);
    }
}
