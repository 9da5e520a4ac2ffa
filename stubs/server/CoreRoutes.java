/*
 * Stand-in back end of the core part: the statistic upload endpoints (StatisticTracker,
 * WuHuStatisticsUtil, DataMiddlePlatformStatisticsUtil), answered and kept in the content of
 * stubs/server/data/core.json; the data middle platform's token and event track; the STS service that
 * hands the log uploader temporary credentials (AssumeRole, signed with a key of core.sts.keys); the
 * HooSDK's app-info service and HooApp packages (core.hoo.*).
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
        dataMiddle(server);
        config(server);
        sts(server);
        hoo(server);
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

    /** The data middle platform (DataMiddlePlatformStatisticsUtil): an access token per app, then events sent with it. */
    static void dataMiddle(StubServer server) {
        server.on("/datamiddle/api/oauth/token", request -> {
            String appId = request.param("app_id", "");
            String secret = request.param("app_secret", request.param("app_secert", ""));
            JsonObject answer = new JsonObject();
            if (appId.isEmpty() || secret.isEmpty()) {
                answer.addProperty("error_code", "4001");
                answer.addProperty("result", "");
                return answer;
            }
            String token = "dm-" + appId + "-" + (server.list("core.datamiddle.tokens").size() + 1);
            server.list("core.datamiddle.tokens").add(token);
            JsonObject result = new JsonObject();
            result.addProperty("access_token", token);
            result.addProperty("expires_in", 7200);
            answer.addProperty("error_code", "0");
            answer.addProperty("result", result.toString());
            return answer;
        });
        server.on("/datamiddle/api/event/track", request -> {
            Map<String, String> fields = new LinkedHashMap<>(request.params);
            fields.putAll(multipart(request));
            JsonObject answer = new JsonObject();
            String token = fields.getOrDefault("access_token", "");
            boolean known = false;
            for (JsonElement issued : server.list("core.datamiddle.tokens")) {
                known |= issued.getAsString().equals(token);
            }
            if (!known) {
                answer.addProperty("error_code", "5001");
                answer.addProperty("error_message", "The access token is invalid or has expired");
                return answer;
            }
            JsonObject event = new JsonObject();
            fields.forEach(event::addProperty);
            server.list("core.datamiddle.events").add(event);
            answer.addProperty("error_code", "0");
            answer.addProperty("result", "");
            return answer;
        });
    }

    /** STS AssumeRole: checks the request's HMAC-SHA1 signature with the key's secret, then issues credentials for an hour. */
    static void sts(StubServer server) {
        server.on("/sts", request -> {
            // This stub always answers with a JSON object, and its failures carry only RequestId
            // and Code. The real STS answers in XML unless Format is JSON, and its errors also
            // carry a Message.
            JsonObject answer = new JsonObject();
            answer.addProperty("RequestId", java.util.UUID.randomUUID().toString());
            if (!"AssumeRole".equals(request.param("Action", ""))) {
                answer.addProperty("Code", "InvalidAction.NotFound");
                return answer;
            }
            JsonObject key = null;
            JsonElement keys = server.seed("core.sts.keys");
            if (keys != null && keys.isJsonArray()) {
                for (JsonElement item : keys.getAsJsonArray()) {
                    if (item.getAsJsonObject().get("AccessKeyId").getAsString().equals(request.param("AccessKeyId", ""))) {
                        key = item.getAsJsonObject();
                    }
                }
            }
            if (key == null) {
                answer.addProperty("Code", "InvalidAccessKeyId.NotFound");
                return answer;
            }
            // The real Alibaba Cloud STS percent-encodes every parameter name and value before
            // signing, with spaces as %20. This stub encodes only Timestamp and RoleArn, using
            // URLEncoder, so its signature agrees with a correctly signed request only while no
            // other name or value contains characters that need encoding.
            java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>(request.params);
            sorted.remove("Signature");
            StringBuilder canonical = new StringBuilder();
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                String value = entry.getValue();
                if (entry.getKey().equals("Timestamp") || entry.getKey().equals("RoleArn")) {
                    value = java.net.URLEncoder.encode(value, "UTF-8");
                }
                canonical.append(canonical.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(value);
            }
            String toSign = "GET&%2F&" + java.net.URLEncoder.encode(canonical.toString(), "UTF-8");
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec((key.get("AccessKeySecret").getAsString() + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
            // The real STS also rejects a reused SignatureNonce and a Timestamp too far from its
            // own clock. This stub checks only the HMAC signature and that RoleArn equals the
            // matched key's RoleArn.
            if (!expected.equals(request.param("Signature", ""))
                    || !key.get("RoleArn").getAsString().equals(request.param("RoleArn", ""))) {
                answer.addProperty("Code", "SignatureDoesNotMatch");
                return answer;
            }
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            int serial = server.list("core.sts.issued").size() + 1;
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "STS.standin" + serial);
            credentials.addProperty("AccessKeySecret", "sts-secret-" + java.util.UUID.randomUUID());
            credentials.addProperty("SecurityToken", "sts-token-" + java.util.UUID.randomUUID());
            // Expiration is always one hour ahead here, and any DurationSeconds parameter is
            // ignored. The real AssumeRole honours DurationSeconds and uses 3600 seconds when it
            // is absent.
            credentials.addProperty("Expiration", utc.format(new java.util.Date(System.currentTimeMillis() + 3_600_000L)));
            server.list("core.sts.issued").add(credentials);
            JsonObject user = new JsonObject();
            user.addProperty("Arn", request.param("RoleArn", "") + "/" + request.param("RoleSessionName", ""));
            user.addProperty("AssumedRoleId", "standin:" + request.param("RoleSessionName", ""));
            answer.add("AssumedRoleUser", user);
            answer.add("Credentials", credentials);
            return answer;
        });
    }

    /**
     * HooSDK's server: app info by application_key (the SDK's own key, or a HooApp id), with its
     * config Base64-encoded under "result"; requests must carry the SDK's app id and the MD5
     * signature of app id, timestamp and secret (core.hoo.sdk). Packages are served from /hoo/wgt/.
     */
    static void hoo(StubServer server) {
        StubServer.Handler info = request -> {
            JsonObject sdk = server.seed("core.hoo.sdk").getAsJsonObject();
            String appId = request.headers.getOrDefault("x-app-id", "");
            String timestamp = request.headers.getOrDefault("x-api-timestamp", "");
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            String expected = String.format("%032x", new java.math.BigInteger(1, md5.digest(
                    (appId + timestamp + sdk.get("appSecret").getAsString()).getBytes(StandardCharsets.UTF_8))));
            if (!appId.equals(sdk.get("appId").getAsString())
                    || !expected.equals(request.headers.getOrDefault("x-api-signature", ""))) {
                return error(401, "signature does not match");
            }
            JsonElement app = server.seed("core.hoo.apps").getAsJsonObject().get(request.param("application_key", ""));
            if (app == null) {
                return error(404, "no such application");
            }
            JsonObject answer = error(200, "success");
            answer.addProperty("result", java.util.Base64.getEncoder().encodeToString(app.toString().getBytes(StandardCharsets.UTF_8)));
            return answer;
        };
        server.on("/hoo/app/info", info);
        server.on("/hoo/app/info/version", info);
        server.on("/hoo/wgt/*", request -> {
            String id = request.path.substring("/hoo/wgt/".length()).replace(".wgt", "");
            JsonElement app = server.seed("core.hoo.apps").getAsJsonObject().get(id);
            return app == null ? error(404, "no such package") : "wgt package of " + id + " " + app.getAsJsonObject().get("version").getAsString();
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

    /**
     * The config APIs the main config names: update check (/config/init), launch and in-app
     * advertisements, the dynamic config (under "result"), the version check and the task trigger;
     * answered from core.config.* in core.json; the news detail from core.news.
     */
    static void config(StubServer server) {
        server.on("/config/init", request -> server.seed("core.config.init"));
        server.on("/config/advert", request -> server.seed("core.config.advert"));
        server.on("/config/homeAD", request -> server.seed("core.config.homeAD"));
        server.on("/config/appCheck", request -> server.seed("core.config.appCheck"));
        server.on("/download/*", request -> server.seed("core.download.apk"));
        // task trigger (share and the like): each post of a task_key is kept; the answer counts that task's posts
        server.on("/config/taskTrigger", request -> {
            String key = request.param("task_key", "");
            JsonObject task = new JsonObject();
            task.addProperty("task_key", key);
            task.addProperty("timestamp", request.param("timestamp", ""));
            server.list("core.tasks").add(task);
            int times = 0;
            for (JsonElement item : server.list("core.tasks")) {
                times += key.equals(item.getAsJsonObject().get("task_key").getAsString()) ? 1 : 0;
            }
            JsonObject share = new JsonObject();
            share.addProperty("task_key", key);
            share.addProperty("times", times);
            JsonObject answer = new JsonObject();
            answer.add("share", share);
            return answer;
        });
        // the news detail the main config's newsDetail names: one article of core.news by its id
        server.on("/news/detail", request -> {
            JsonElement article = server.seed("core.news").getAsJsonObject().get(request.param("id", ""));
            return article == null ? error(404, "no such article") : article;
        });
        server.on("/config/dynamic", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("error_code", 200);
            answer.add("result", server.seed("core.config.dynamic"));
            return answer;
        });
    }
}
