/*
 * Stand-in back end of the applet runtime's store (com.syvonix.lib.applet): the runtime endpoints under
 * /api/v1/mop/ that its DomainCrtApi calls, answered from stubs/server/data/applet.json by the request's
 * parameters, in the store's envelope {"errcode": "OK", "error": "", "data": ...}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public final class AppletRoutes implements StubServer.Routes {

    private static final String BASE = "/api/v1/mop/runtime/";

    @Override
    public void register(StubServer server) {
        // search: text matched (case-insensitive) in name and description
        server.on(BASE + "applet/search", request -> {
            String text = request.param("text", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement item : server.list("applet.applets")) {
                JsonObject applet = item.getAsJsonObject();
                if (text.isEmpty() || string(applet, "name").toLowerCase(Locale.ROOT).contains(text)
                        || string(applet, "desc").toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(listItem(applet));
                }
            }
            return ok(list(found, found.size()));
        });
        // favourites of a user, page pageNo of pageSize; both routes give the same list
        StubServer.Handler favourites = request -> {
            String userId = request.param("userId", request.param("encryptedUserId", ""));
            JsonArray mine = new JsonArray();
            for (JsonElement item : server.list("applet.favorites")) {
                JsonObject favourite = item.getAsJsonObject();
                if (string(favourite, "userId").equals(userId)) {
                    JsonObject applet = applet(server, string(favourite, "appId"));
                    if (applet != null) {
                        mine.add(listItem(applet));
                    }
                }
            }
            List<JsonElement> page = StubServer.page(mine, request.intParam("pageNo", 1), request.intParam("pageSize", 20));
            JsonArray items = new JsonArray();
            page.forEach(items::add);
            return ok(list(items, mine.size()));
        };
        server.on(BASE + "applet/favorite/list", favourites);
        server.on(BASE + "favorite/applets", favourites);
        // applets bound to the host app, by class; forbidden ones only when asked
        server.on(BASE + "applet/bind/list", request -> {
            String appClass = request.param("appClass", "");
            boolean withForbidden = Boolean.parseBoolean(request.param("containForbidden", "false"));
            JsonArray bound = new JsonArray();
            for (JsonElement item : server.list("applet.applets")) {
                JsonObject applet = item.getAsJsonObject();
                boolean forbidden = applet.has("isForbidden") && applet.get("isForbidden").getAsBoolean();
                if ((appClass.isEmpty() || appClass.equals(string(applet, "appClass"))) && (withForbidden || !forbidden)) {
                    JsonObject info = new JsonObject();
                    info.addProperty("miniAppId", string(applet, "appId"));
                    info.addProperty("name", string(applet, "name"));
                    info.addProperty("appClass", string(applet, "appClass"));
                    info.addProperty("displayStatus", 0);
                    info.addProperty("desc", string(applet, "desc"));
                    info.addProperty("detailDesc", string(applet, "desc"));
                    info.addProperty("logo", string(applet, "logo"));
                    info.addProperty("isForbidden", forbidden);
                    bound.add(info);
                }
            }
            List<JsonElement> page = StubServer.page(bound, request.intParam("pageNo", 1), request.intParam("pageSize", 20));
            JsonArray items = new JsonArray();
            page.forEach(items::add);
            JsonObject data = new JsonObject();
            data.add("items", items);
            data.addProperty("total", bound.size());
            return ok(data);
        });
        // QR code: the applet and page it was made for
        server.on(BASE + "applet/qrcode/parse", request -> {
            String qrCode = request.param("qrCode", "");
            for (JsonElement item : server.list("applet.qrcodes")) {
                JsonObject code = item.getAsJsonObject();
                if (string(code, "qrCode").equals(qrCode)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("appId", string(code, "appId"));
                    data.addProperty("path", string(code, "path"));
                    data.addProperty("query", string(code, "query"));
                    return ok(data);
                }
            }
            return fail("QRCODE_INVALID", "no applet for this QR code");
        });
        // the store's files: a framework archive (framework-<version>.zip) or an applet's package (<appId>.zip),
        // zipped from the seed's files and sealed as the runtime opens them when the store gives no password
        server.on("/api/v1/mop/netdisk/download/*", request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".zip", "");
            if (name.startsWith("framework-")) {
                return zip(server.seed("applet.frameworkFiles").getAsJsonObject(), "miniprogram" + name.substring(10));
            }
            return zip(server.seed("applet.packageFiles").getAsJsonObject(), "miniprogram" + known(applet(server, name), "no applet " + name).get("appId").getAsString());
        });
        // the store's base library (framework): the newest version it serves
        server.on(BASE + "framework/info", request -> {
            JsonArray versions = server.list("applet.frameworks");
            if (versions.size() == 0) {
                return fail("NOT_FOUND", "no framework");
            }
            return ok(versions.get(versions.size() - 1));
        });
        // one applet's release information, by id (and sequence when given); posted (runtime's
        // AppletInfoReq) by its code id, answered as the store's release record
        server.on(BASE + "applet/info", request -> {
            if ("POST".equals(request.method)) {
                JsonObject body = body(request);
                JsonObject applet = applet(server, string(body, "codeId"));
                return ok(release(known(applet, "no applet with this code id"), -1));
            }
            JsonObject applet = applet(server, request.param("appId", ""));
            if (applet == null) {
                return fail("NOT_FOUND", "no applet with this id");
            }
            JsonObject info = new JsonObject();
            info.addProperty("appId", string(applet, "appId"));
            info.addProperty("appName", string(applet, "name"));
            info.addProperty("appDescription", string(applet, "desc"));
            info.addProperty("logo", string(applet, "logo"));
            info.addProperty("appVersion", string(applet, "version"));
            info.addProperty("groupName", string(applet, "appClass"));
            info.addProperty("sequence", request.intParam("sequence", -1));
            return ok(info);
        });
        // one version (sequence) of an applet
        server.on(BASE + "applet/version", request -> {
            JsonObject applet = applet(server, request.param("appId", ""));
            return ok(release(known(applet, "no applet with this id"), request.intParam("sequence", -1)));
        });
        // the release a user gets under the gray rules: this store has one release of each applet
        server.on(BASE + "applet/gray", request -> {
            JsonObject applet = applet(server, string(body(request), "appId"));
            return ok(release(known(applet, "no applet with this id"), -1));
        });
        // domain certificates: this store keeps none, so the runtime keeps the ones it has
        server.on(BASE + "applet/domain/crt", request -> fail("NOT_SUPPORT", "no domain certificates"));
        // a user's favourite state of an applet, and adding/removing it (kept in applet.favorites)
        server.on(BASE + "applet/favorite/state", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("isFavorite", favourite(server, request.param("appId", ""), user(request.params)) >= 0);
            return ok(data);
        });
        server.on(BASE + "applet/favorite/add", request -> {
            JsonObject body = body(request);
            String appId = string(body, "appId");
            String userId = string(body, "encryptedUserId").isEmpty() ? string(body, "userId") : string(body, "encryptedUserId");
            if (favourite(server, appId, userId) < 0) {
                JsonObject favourite = new JsonObject();
                favourite.addProperty("userId", userId);
                favourite.addProperty("appId", appId);
                server.list("applet.favorites").add(favourite);
            }
            return ok(favouriteState(appId, true));
        });
        server.on(BASE + "applet/favorite/remove", request -> {
            JsonObject body = body(request);
            String appId = string(body, "appId");
            String userId = string(body, "encryptedUserId").isEmpty() ? string(body, "userId") : string(body, "encryptedUserId");
            int index = favourite(server, appId, userId);
            if (index >= 0) {
                server.list("applet.favorites").remove(index);
            }
            return ok(favouriteState(appId, false));
        });
        // feedback on an applet (FeedBackSubmitActivity): kept as posted
        server.on(BASE + "applet/feedback", request -> {
            JsonObject body = body(request);
            server.list("applet.feedbacks").add(body);
            return ok(new JsonObject());
        });
        // private APM reports (PrivateReporter): the store's report settings (every event over 0 KB goes out
        // alone: the reporter's event store encrypts through the sdkcore, which does not load here); each
        // report posted is kept (its record, the events, parsed from its data) and answered with the
        // settings; a GET lists the events kept
        server.on(BASE + "data-report/apm/private/config", request -> ok(server.seed("applet.reportConfig")));
        server.on(BASE + "data-report/apm/private", request -> {
            if (request.method.equals("GET")) {
                JsonArray events = new JsonArray();
                for (JsonElement kept : server.list("applet.reports")) {
                    JsonElement record = kept.getAsJsonObject().get("record");
                    if (record != null && record.isJsonObject() && record.getAsJsonObject().has("events")) {
                        events.addAll(record.getAsJsonObject().getAsJsonArray("events"));
                    }
                }
                return ok(events);
            }
            JsonObject report = body(request);
            report.add("record", com.google.gson.JsonParser.parseString(string(report, "data")));
            server.list("applet.reports").add(report);
            return ok(server.seed("applet.reportConfig"));
        });
        // a user's crypto key (CryptoApi's getLatestUserKey), kept per user in applet.userkeys
        server.on(BASE + "user/crypto/key", request -> {
            JsonObject body = body(request);
            String userId = string(body, "encryptedUserId").isEmpty() ? string(body, "userId") : string(body, "encryptedUserId");
            for (JsonElement item : server.list("applet.userkeys")) {
                if (string(item.getAsJsonObject(), "userId").equals(userId)) {
                    return ok(item);
                }
            }
            return fail("USER_KEY_NOT_FOUND", "no crypto key for this user");
        });
        // the applets a user manages (applet.managers) and the versions of one of them
        server.on(BASE + "manage/app-list", request -> {
            String userId = hostValue(body(request), "encryptedUserId", "userId");
            JsonArray managed = new JsonArray();
            for (JsonElement item : server.list("applet.managers")) {
                JsonObject manager = item.getAsJsonObject();
                JsonObject applet = applet(server, string(manager, "appId"));
                if (string(manager, "userId").equals(userId) && applet != null) {
                    managed.add(listItem(applet));
                }
            }
            return ok(list(managed, managed.size()));
        });
        server.on(BASE + "manage/ver-list", request -> {
            JsonObject body = body(request);
            JsonObject applet = applet(server, string(body, "appId"));
            if (applet == null) {
                return fail("APPLET_NOT_FOUND", "no such applet");
            }
            JsonArray versions = new JsonArray();
            JsonObject version = new JsonObject();
            version.addProperty("appId", string(applet, "appId"));
            version.addProperty("version", string(applet, "version"));
            versions.add(version);
            return ok(list(versions, versions.size()));
        });
        // the SDK licence: this stand-in has none to give, so every request is refused
        server.on(BASE + "license/config", request -> fail("LICENSE_INVALID", "no licence for this SDK key"));
        // a QR code's start info as the store seals it (opaque; only the sdkcore opens it)
        server.on(BASE + "applet/qrcode/info", request -> {
            String qrCode = request.param("qrCode", "");
            for (JsonElement item : server.list("applet.qrcodes")) {
                JsonObject code = item.getAsJsonObject();
                if (string(code, "qrCode").equals(qrCode)) {
                    JsonObject data = new JsonObject();
                    data.addProperty("info", string(code, "sealedInfo"));
                    return ok(data);
                }
            }
            return fail("QRCODE_INVALID", "no applet for this QR code");
        });
    }

    /** A value of a manage request's hosts list ([{"key": ..., "value": ...}]): the first key given that is there. */
    private static String hostValue(JsonObject body, String... keys) {
        for (String key : keys) {
            if (body.has("hosts")) {
                for (JsonElement item : body.getAsJsonArray("hosts")) {
                    if (string(item.getAsJsonObject(), "key").equals(key)) {
                        return string(item.getAsJsonObject(), "value");
                    }
                }
            }
        }
        return "";
    }

    private static JsonObject applet(StubServer server, String appId) {
        for (JsonElement item : server.list("applet.applets")) {
            if (string(item.getAsJsonObject(), "appId").equals(appId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A zip of the files (name to text), encrypted with the MD5 (hex) of the seal text. */
    private static byte[] zip(JsonObject files, String seal) throws Exception {
        StringBuilder password = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(seal.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            password.append(String.format("%02x", b & 0xff));
        }
        java.io.File file = java.io.File.createTempFile("store", ".zip");
        file.delete();
        net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(net.lingala.zip4j.model.enums.EncryptionMethod.ZIP_STANDARD);
        try (net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(file, password.toString().toCharArray())) {
            for (java.util.Map.Entry<String, JsonElement> entry : files.entrySet()) {
                parameters.setFileNameInZip(entry.getKey());
                zip.addStream(new java.io.ByteArrayInputStream(entry.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8)), parameters);
            }
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** The release record of an applet as the store gives it (FinStoreApp): who, what, which version, its file. */
    private static JsonObject release(JsonObject applet, int sequence) {
        String appId = string(applet, "appId");
        JsonObject release = new JsonObject();
        release.addProperty("appId", appId);
        release.addProperty("codeId", appId);
        release.addProperty("name", string(applet, "name"));
        release.addProperty("icon", string(applet, "logo"));
        release.addProperty("version", string(applet, "version"));
        release.addProperty("sequence", sequence > 0 ? sequence : 1);
        release.addProperty("groupId", string(applet, "appClass"));
        release.addProperty("groupName", string(applet, "appClass"));
        release.addProperty("inGrayRelease", false);
        release.addProperty("needCrt", false);
        JsonObject customData = new JsonObject();
        customData.addProperty("detailDescription", string(applet, "desc"));
        customData.addProperty("versionDescription", string(applet, "version"));
        if (applet.has("appRuntimeDomain")) {
            customData.add("appRuntimeDomain", applet.get("appRuntimeDomain"));
        }
        JsonArray files = new JsonArray();
        JsonObject file = new JsonObject();
        file.addProperty("name", appId + ".zip");
        // the store gives whole addresses; the applet as one package (its main package, __APP__)
        String url = "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080) + "/api/v1/mop/netdisk/download/" + appId + ".zip";
        file.addProperty("url", url);
        JsonObject main = new JsonObject();
        main.addProperty("name", "__APP__");
        main.addProperty("root", "");
        main.addProperty("filename", appId + ".zip");
        main.addProperty("fileUrl", url);
        JsonArray packages = new JsonArray();
        packages.add(main);
        file.add("packages", packages);
        files.add(file);
        customData.add("sourceFile", files);
        release.add("customData", customData);
        return release;
    }

    /**
     * The runtime reads a release answer's data without checking its errcode, so an unknown applet is an
     * HTTP error (the server answers 500 for a handler that throws), which it reports as "no applet info".
     */
    private static JsonObject known(JsonObject applet, String message) {
        if (applet == null) {
            throw new IllegalArgumentException(message);
        }
        return applet;
    }

    private static JsonObject body(StubServer.Request request) {
        try {
            JsonElement body = com.google.gson.JsonParser.parseString(request.bodyText());
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String user(java.util.Map<String, String> params) {
        String encrypted = params.get("encryptedUserId");
        return encrypted == null || encrypted.isEmpty() ? params.getOrDefault("userId", "") : encrypted;
    }

    /** The index of the user's favourite of the applet in applet.favorites, -1 when there is none. */
    private static int favourite(StubServer server, String appId, String userId) {
        JsonArray favourites = server.list("applet.favorites");
        for (int i = 0; i < favourites.size(); i++) {
            JsonObject favourite = favourites.get(i).getAsJsonObject();
            if (string(favourite, "appId").equals(appId) && string(favourite, "userId").equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject favouriteState(String appId, boolean isFavorite) {
        JsonObject data = new JsonObject();
        data.addProperty("appId", appId);
        data.addProperty("isFavorite", isFavorite);
        return data;
    }

    private static JsonObject listItem(JsonObject applet) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"appId", "name", "logo", "desc", "version"}) {
            item.addProperty(key, string(applet, key));
        }
        return item;
    }

    private static JsonObject list(JsonArray items, int total) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        data.addProperty("total", total);
        return data;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", "OK");
        answer.addProperty("error", "");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("error", message);
        return answer;
    }
}
