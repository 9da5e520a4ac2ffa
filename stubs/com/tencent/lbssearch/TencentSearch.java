// Stand-in for com.tencent.lbssearch.TencentSearch (Tencent search SDK, not served). Tencent's search is a web service; this stand-in
// asks the place service of the stand-in back end (system property map.service.url, by default the local stub
// server) and answers on the main thread: status 0 on success, onFailure when it cannot be reached.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.AdInfo;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TencentSearch {
    private final Context context;
    private final String secretKey;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this(context, null);
    }

    public TencentSearch(Context context, String secretKey) {
        this.context = context;
        // secretKey is kept but never sent; the SDK signs its requests with it.
        this.secretKey = secretKey;
    }

    public void search(SearchParam param, HttpResponseListener<BaseObject> listener) {
        String query = "/maps/place/search?sdk=tencent&keywords=" + enc(param.keyword)
                + "&types=" + enc(param.filter == null ? "" : String.join("|", param.filter))
                + "&page=" + param.pageIndex + "&pageSize=" + param.pageSize
                + (param.boundary != null && param.boundary.center != null
                ? "&location=" + param.boundary.center.latitude + "," + param.boundary.center.longitude
                + "&radius=" + param.boundary.radius : "");
        call(query, json -> {
            SearchResultObject result = new SearchResultObject();
            result.count = json.has("count") ? json.get("count").getAsInt() : 0;
            for (JsonElement element : array(json)) {
                JsonObject o = element.getAsJsonObject();
                SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
                data.id = str(o, "id");
                data.title = str(o, "name");
                data.address = str(o, "address");
                data.category = str(o, "type");
                data.latLng = new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
                data.ad_info = adInfo(o);
                result.data.add(data);
            }
            return result;
        }, listener);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        Geo2AddressParam.PoiOptions options = param.poiOptions != null ? param.poiOptions : new Geo2AddressParam.PoiOptions();
        String query = "/maps/geocode/reverse?sdk=tencent"
                + (param.location != null ? "&location=" + param.location.latitude + "," + param.location.longitude : "")
                + "&radius=" + options.radius + "&page=" + options.pageIndex + "&pageSize=" + options.pageSize;
        call(query, json -> {
            // address is never filled here and stays null, where the SDK fills it with the
            // formatted address from the reply.
            Geo2AddressResultObject result = new Geo2AddressResultObject();
            result.result.ad_info = adInfo(json);
            if (param.getPoi) {
                for (JsonElement element : array(json)) {
                    JsonObject o = element.getAsJsonObject();
                    Geo2AddressResultObject.ReverseAddressResult.Poi poi = new Geo2AddressResultObject.ReverseAddressResult.Poi();
                    poi.id = str(o, "id");
                    poi.title = str(o, "name");
                    poi.address = str(o, "address");
                    poi.category = str(o, "type");
                    poi.latLng = new LatLng(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
                    poi.ad_info = adInfo(o);
                    result.result.pois.add(poi);
                }
                result.result.poi_count = result.result.pois.size();
            }
            return result;
        }, listener);
    }

    private interface Parser {
        BaseObject parse(JsonObject json);
    }

    private void call(String query, Parser parser, HttpResponseListener<BaseObject> listener) {
        Thread thread = new Thread(() -> {
            try {
                String base = System.getProperty("map.service.url", "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080));
                HttpURLConnection connection = (HttpURLConnection) new URL(base + query).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                if (code != 200) {
                    main.post(() -> listener.onFailure(code, "HTTP " + code, null));
                    return;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                int status = json.has("status") ? json.get("status").getAsInt() : 0;
                if (status != 0) {
                    String message = str(json, "message");
                    main.post(() -> listener.onFailure(status, message, null));
                    return;
                }
                // status and message are not copied from the reply, so the result keeps status 0
                // and a null message, where the SDK fills both from it.
                BaseObject result = parser.parse(json);
                main.post(() -> listener.onSuccess(200, result));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(-1, e.getMessage(), e));
            }
        }, "tencent-search");
        thread.setDaemon(true);
        thread.start();
    }

    private static JsonArray array(JsonObject json) {
        return json.has("pois") ? json.getAsJsonArray("pois") : new JsonArray();
    }

    private static AdInfo adInfo(JsonObject o) {
        AdInfo info = new AdInfo();
        info.province = str(o, "province");
        info.city = str(o, "city");
        info.district = str(o, "district");
        return info;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
