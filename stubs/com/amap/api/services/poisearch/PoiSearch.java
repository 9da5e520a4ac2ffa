// Stand-in for com.amap.api.services.poisearch.PoiSearch (AMap search SDK, not served). AMap's place search is a
// web service; this stand-in asks the place service of the stand-in back end (system property map.service.url,
// by default the local stub server) and answers on the main thread with AMap's codes: 1000 for success,
// 1804 when the service cannot be reached.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NETWORK_ERROR = 1804;

    private final Context context;
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            PoiResult result = null;
            int code;
            try {
                result = search(q, b);
                code = CODE_SUCCESS;
            } catch (Exception e) {
                code = CODE_NETWORK_ERROR;
            }
            final PoiResult r = result;
            final int c = code;
            main.post(() -> {
                OnPoiSearchListener l = listener;
                if (l != null) {
                    l.onPoiSearched(r, c);
                }
            });
        }, "amap-poi-search");
        thread.setDaemon(true);
        thread.start();
    }

    static String serviceUrl() {
        return System.getProperty("map.service.url", "http://127.0.0.1:" + Integer.getInteger("stub.port", 18080));
    }

    private static PoiResult search(Query q, SearchBound b) throws Exception {
        StringBuilder url = new StringBuilder(serviceUrl()).append("/maps/place/search?sdk=amap");
        url.append("&keywords=").append(enc(q.getQueryString()));
        url.append("&types=").append(enc(q.getCategory()));
        url.append("&city=").append(enc(q.getCity()));
        url.append("&page=").append(q.getPageNum());
        url.append("&pageSize=").append(q.getPageSize());
        LatLonPoint center = b != null ? b.getCenter() : q.getLocation();
        if (center != null) {
            url.append("&location=").append(center.getLatitude()).append(',').append(center.getLongitude());
        }
        if (b != null) {
            url.append("&radius=").append(b.getRange());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        ArrayList<PoiItem> pois = new ArrayList<>();
        JsonArray list = json.has("pois") ? json.getAsJsonArray("pois") : new JsonArray();
        for (JsonElement element : list) {
            JsonObject o = element.getAsJsonObject();
            PoiItem item = new PoiItem(str(o, "id"),
                    new LatLonPoint(o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()),
                    str(o, "name"), str(o, "address"));
            item.setProvinceName(str(o, "province"));
            item.setCityName(str(o, "city"));
            item.setAdName(str(o, "district"));
            pois.add(item);
        }
        int pageCount = json.has("pageCount") ? json.get("pageCount").getAsInt() : 1;
        return new PoiResult(q, pois, pageCount);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called here, since this stub has no search by place id; the real SDK calls it for
         * that search.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private LatLonPoint location;

        public Query(String query, String ctgr) {
            this(query, ctgr, "");
        }

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        /**
         * Only a circle is offered here; the real class also takes rectangles and polygons.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }
}
