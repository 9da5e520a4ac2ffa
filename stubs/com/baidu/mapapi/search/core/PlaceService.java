// Stand-in for com.baidu.mapapi.search (Baidu search SDK, not served): the stand-ins' way to the place service of the stand-in
// back end (system property map.service.url, by default the local stub server). Replies come on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public final class PlaceService {
    private PlaceService() {
    }

    /** Places from one call: the list, and the city of the nearest one (null when none). */
    public static final class Reply {
        public final List<PoiInfo> pois;
        public final String city;

        Reply(List<PoiInfo> pois, String city) {
            this.pois = pois;
            this.city = city;
        }
    }

    public static void fetch(String path, String keyword, LatLng location, int radius, int page, int pageSize,
                             Consumer<Reply> onReply, Runnable onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                Reply reply = get(path, keyword, location, radius, page, pageSize);
                main.post(() -> onReply.accept(reply));
            } catch (Exception e) {
                main.post(onError);
            }
        }, "baidu-search");
        thread.setDaemon(true);
        thread.start();
    }

    /** The bus line of that name in the city, as the bus line search answers it; RESULT_NOT_FOUND when there is none. */
    public static void busLine(String name, String city, Consumer<BusLineResult> onReply) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            BusLineResult result = new BusLineResult();
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            try {
                String base = System.getProperty("map.service.url", "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080));
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "/maps/busline/search?sdk=baidu&keywords="
                        + URLEncoder.encode(name == null ? "" : name, "UTF-8") + "&city=" + URLEncoder.encode(city == null ? "" : city, "UTF-8")).openConnection();
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                // Only the first entry of lines is used, because the loop breaks after it. An
                // empty or missing entry leaves RESULT_NOT_FOUND, and any failure gives
                // NETWORK_ERROR.
                for (JsonElement element : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("lines")) {
                    JsonObject line = element.getAsJsonObject();
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.setBusLineName(str(line, "name"));
                    SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
                    result.setStartTime(time.parse(str(line, "startTime")));
                    result.setEndTime(time.parse(str(line, "endTime")));
                    for (JsonElement s : line.getAsJsonArray("stations")) {
                        BusLineResult.BusStation station = new BusLineResult.BusStation();
                        station.setTitle(str(s.getAsJsonObject(), "name"));
                        station.setLocation(new LatLng(s.getAsJsonObject().get("latitude").getAsDouble(), s.getAsJsonObject().get("longitude").getAsDouble()));
                        result.getStations().add(station);
                    }
                    break;
                }
            } catch (Exception e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            main.post(() -> onReply.accept(result));
        }, "baidu-busline");
        thread.setDaemon(true);
        thread.start();
    }

    private static Reply get(String path, String keyword, LatLng location, int radius, int page, int pageSize) throws Exception {
        String base = System.getProperty("map.service.url", "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080));
        StringBuilder url = new StringBuilder(base).append(path).append("?sdk=baidu");
        url.append("&keywords=").append(URLEncoder.encode(keyword == null ? "" : keyword, "UTF-8"));
        url.append("&page=").append(page).append("&pageSize=").append(pageSize);
        if (location != null) {
            url.append("&location=").append(location.latitude).append(',').append(location.longitude);
        }
        if (radius > 0) {
            url.append("&radius=").append(radius);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        // Any status other than 200 throws, so fetch reports it through onError.
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        List<PoiInfo> pois = new ArrayList<>();
        JsonArray list = json.has("pois") ? json.getAsJsonArray("pois") : new JsonArray();
        for (JsonElement element : list) {
            JsonObject o = element.getAsJsonObject();
            PoiInfo info = new PoiInfo();
            info.uid = str(o, "id");
            info.name = str(o, "name");
            info.address = str(o, "address");
            info.province = str(o, "province");
            info.city = str(o, "city");
            info.area = str(o, "district");
            info.location = new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
            pois.add(info);
        }
        String city = json.has("city") && !json.get("city").isJsonNull() ? json.get("city").getAsString() : null;
        return new Reply(pois, city);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
