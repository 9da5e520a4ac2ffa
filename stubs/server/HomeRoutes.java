/*
 * Stand-in back end of the home part: the content likes and collects that the Flutter pages post for an article
 * (also on behalf of a web page's hmasLikes / hmasCollect and their cancels). Each post is kept under home.likes
 * or home.collects; the answer gives the article's state and count after it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class HomeRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer server) {
        content(server, "like", "home.likes", "liked", "like_num");
        content(server, "collect", "home.collects", "collected", "collect_num");
    }

    /**
     * POST /content/<action> with the article's id (cancel=1 takes it back) keeps the post and answers the article's
     * state and count; GET lists the posts kept (of one article with id=).
     */
    static void content(StubServer server, String action, String key, String state, String count) {
        server.on("/content/" + action, request -> {
            String id = request.param("id", "");
            if (!"POST".equals(request.method)) {
                JsonArray found = new JsonArray();
                for (JsonElement item : server.list(key)) {
                    if (id.isEmpty() || id.equals(item.getAsJsonObject().get("id").getAsString())) found.add(item);
                }
                return found;
            }
            JsonObject answer = new JsonObject();
            if (id.isEmpty()) {
                answer.addProperty("error_code", 400);
                answer.addProperty("error_message", "id is required");
                return answer;
            }
            boolean cancel = "1".equals(request.param("cancel", "0"));
            JsonObject record = new JsonObject();
            request.params.forEach(record::addProperty);
            record.addProperty("action", cancel ? "cancel" : action);
            server.list(key).add(record);
            int total = 0;
            for (JsonElement item : server.list(key)) {
                JsonObject kept = item.getAsJsonObject();
                if (id.equals(kept.get("id").getAsString())) total += "cancel".equals(kept.get("action").getAsString()) ? -1 : 1;
            }
            answer.addProperty("error_code", 0);
            answer.addProperty("id", id);
            answer.addProperty(state, !cancel);
            answer.addProperty(count, Math.max(0, total));
            return answer;
        });
    }
}
