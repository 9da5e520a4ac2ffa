/*
 * Loads the bundled config asset once, caches its text, and parses it into static maps the rest of
 * the app reads. config_map keeps the attrs and api sections as JSON text. api_map, attrs_map and
 * module_go_map are flat maps whose nested values stay JSON text, and modules maps each sign to
 * its own map. Every reader calls ensure first, so the first read anywhere triggers loading.
 * getMultiValue walks a slash path through those JSON texts, and the number, colour and URL
 * helpers build on it, with getUrl adding the parsed host and the credentials from Variable.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's module settings as the factory screens read them. The settings ship as the asset
 * {@link #CONFIG_ASSET}: "host" (the API host), "attrs" (global attributes), "api" (global API
 * paths), "module_go" and "modules" (each module sign to its own "attrs" and "api"). Values are read
 * by paths such as "attrs/CompColumnBar/columnHeight"; an API value that is no full URL is joined to
 * the host.
 */
public class ConfigureUtils {
    public static final String CONFIG_ASSET = "factory/config.json";

    /**
     * config_map, attrs_map and module_go_map are replaced by new maps on each parse, so a
     * reference held from before keeps the old data.
     */
    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    public static Map<String, String> attrs_map = new HashMap<>();
    public static Map<String, String> module_go_map = new HashMap<>();
    /**
     * Insertion order is kept, so getModuleList returns modules in the order their keys were
     * iterated.
     */
    private static final Map<String, Map<String, String>> modules = new LinkedHashMap<>();
    private static String configText;
    private static String host = "";
    private static boolean loaded;
    private static final List<View> ingoreViews = new ArrayList<>();

    public static synchronized void init() {
        // init clears loaded so the next step parses again. configText stays cached, so the asset
        // isn't read a second time.
        loaded = false;
        initConfigData();
    }

    public static synchronized String readConfig() {
        if (configText == null) {
            Context context = BaseApplication.getInstance();
            // Before the application instance exists, nothing is read and null comes back. A read
            // failure also returns null. configText stays null in both cases, so a later call
            // tries again.
            if (context == null) return null;
            try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                configText = out.toString("UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
        return configText;
    }

    public static synchronized void initConfigData() {
        if (loaded) return;
        String text = readConfig();
        if (text == null) return;
        // loaded is set before parsing so that the nested ensure reached through getMultiColor
        // below doesn't start a second parse. The catch clears it, so a failed parse is retried on
        // the next read.
        loaded = true;
        try {
            JSONObject root = new JSONObject(text);
            host = root.optString("host", "");
            config_map = new HashMap<>();
            JSONObject attrs = root.optJSONObject("attrs");
            config_map.put("attrs", attrs == null ? "{}" : attrs.toString());
            attrs_map = toMap(attrs == null ? null : attrs.toString());
            // api_map is cleared and refilled in place rather than replaced, so references handed
            // out earlier see the new paths.
            api_map.clear();
            api_map.putAll(toMap(root.optString("api", "{}")));
            config_map.put("api", root.optString("api", "{}"));
            module_go_map = toMap(root.optString("module_go", "{}"));
            modules.clear();
            JSONObject mods = root.optJSONObject("modules");
            if (mods != null) {
                for (Iterator<String> it = mods.keys(); it.hasNext(); ) {
                    String sign = it.next();
                    // A module entry that isn't an object makes optJSONObject return null and
                    // throws here. The catch then marks the whole config unloaded, even though
                    // host and the earlier maps have already been replaced.
                    Map<String, String> data = toMap(mods.optJSONObject(sign).toString());
                    // A module without its own uniqueid gets its sign, so every module map carries
                    // one.
                    if (!data.containsKey("uniqueid")) data.put("uniqueid", sign);
                    modules.put(sign, data);
                }
            }
            // Runs after config_map is filled because getMultiColor reads it. A missing or bad
            // colorScheme gives the default.
            Variable.MAIN_COLOR = getMultiColor(config_map, "attrs/colorScheme", "#E83B3B");
            Variable.aihoge_store_host = root.optString("aihoge_store_host", Variable.aihoge_store_host);
        } catch (Exception e) {
            loaded = false;
        }
    }

    private static void ensure() {
        if (!loaded) initConfigData();
    }

    public static Map<String, String> getModuleData(String sign) {
        ensure();
        if (sign == null) return null;
        Map<String, String> data = modules.get(sign);
        // the config names each sign in lower case; some callers write it in camel case ("wisdomMap")
        if (data == null) data = modules.get(sign.toLowerCase(java.util.Locale.ROOT));
        if (data == null) {
            // a sign like "name_style1" names the module's base sign too
            int i = sign.indexOf('_');
            // Only the text before the first '_' is tried, and only when the sign doesn't start
            // with '_'. A sign that still matches nothing gives null.
            if (i > 0) data = modules.get(sign.substring(0, i));
        }
        return data;
    }

    public static String getModuleDataString(String sign) {
        ensure();
        Map<String, String> data = getModuleData(sign);
        // A missing module gives an empty string, not "{}".
        return data == null ? "" : new JSONObject(data).toString();
    }

    /** The app's main frame as the main config's attrs/mainUI names it (the tabbed frame when unset); null for another frame. */
    public static com.zenbefen.android.factory.constants.MainUI getMainUI() {
        String ui = getMultiValue(config_map, "attrs/mainUI", com.zenbefen.android.factory.constants.MainUI.tabbed.name());
        for (com.zenbefen.android.factory.constants.MainUI m : com.zenbefen.android.factory.constants.MainUI.values()) {
            // The match is by exact, case-sensitive enum name.
            if (m.name().equals(ui)) return m;
        }
        return null;
    }

    public static boolean isMoreModule(String sign) {
        // True when module_go's "more" object has a non-empty value for the sign.
        return !TextUtils.isEmpty(getMultiValue(module_go_map, "more/" + sign, ""));
    }

    public static void addIngoreView(View view) {
        if (view != null) ingoreViews.add(view);
    }

    /** Reads a JSON object into a map; nested objects and arrays keep their JSON text. */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) return map;
        try {
            // Empty text, or text that isn't a JSON object, gives an empty map rather than an
            // error. JSON null values become empty strings.
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = obj.opt(key);
                map.put(key, v == null || v == JSONObject.NULL ? "" : v.toString());
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    /** The value at a path ("attrs/a/b"); a key that holds the whole path wins. */
    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        ensure();
        if (map == null || path == null) return defaultValue;
        // A literal key equal to the whole path is checked first, so a flat map with keys like
        // "attrs/x" works too.
        if (map.containsKey(path)) {
            String v = map.get(path);
            return v == null ? defaultValue : v;
        }
        String[] parts = path.split("/");
        String value = map.get(parts[0]);
        // For example, when config_map's "attrs" holds {"colorScheme":"#E83B3B"}, the path
        // attrs/colorScheme reads that text and then its colorScheme key, giving #E83B3B. Any
        // missing step, or a step whose text isn't an object, gives the default. An empty string
        // found at the end is returned as is.
        for (int i = 1; i < parts.length && value != null; i++) {
            try {
                Object o = new JSONObject(value).opt(parts[i]);
                value = o == null || o == JSONObject.NULL ? null : o.toString();
            } catch (Exception e) {
                value = null;
            }
        }
        return value == null ? defaultValue : value;
    }

    public static String getSingleValue(Map<String, String> map, String path, String defaultValue) {
        return getMultiValue(map, path, defaultValue);
    }

    public static int getMultiNum(Map<String, String> map, String path, int defaultValue) {
        String v = getMultiValue(map, path, null);
        try {
            // The value is parsed as a double and then cast, so "12.7" gives 12 and "-3.5" gives
            // -3. A value beyond int range clamps to the int limit.
            return TextUtils.isEmpty(v) ? defaultValue : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getMultiFloatNum(Map<String, String> map, String path, float defaultValue) {
        String v = getMultiValue(map, path, null);
        try {
            return TextUtils.isEmpty(v) ? defaultValue : Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        String v = getMultiValue(map, path, defaultColor);
        // An empty value at the path also falls back to the default colour.
        return parseColor(TextUtils.isEmpty(v) ? defaultColor : v, defaultColor);
    }

    /** The module's colour, else the main config's colour at mainPath, else the default. */
    public static int getMultiColorByMain(Map<String, String> map, Map<String, String> mainMap, String path,
                                          String mainPath, String defaultColor) {
        String v = getMultiValue(map, path, "");
        // A module colour that is empty or missing falls back to the main map's value at mainPath,
        // and then to the default.
        if (TextUtils.isEmpty(v)) v = getMultiValue(mainMap, mainPath, defaultColor);
        return parseColor(v, defaultColor);
    }

    public static int getTabTextColor(Map<String, String> map) {
        return getMultiColor(map, "attrs/colorScheme", "#000000");
    }

    public static int getTabTextColor(Map<String, String> map, String path, String defaultColor) {
        return getMultiColor(map, path, defaultColor);
    }

    public static int parseColor(String color) {
        return parseColor(color, "#000000");
    }

    private static int parseColor(String color, String defaultColor) {
        try {
            String c = color.trim();
            // A missing '#' is added, so "E83B3B" parses. A null colour, or anything
            // Color.parseColor refuses (such as a colour name, which now starts with '#'), falls
            // to the default, and to black if the default fails too.
            if (!c.startsWith("#")) c = "#" + c;
            return Color.parseColor(c);
        } catch (Exception e) {
            try {
                return Color.parseColor(defaultColor);
            } catch (Exception e2) {
                return Color.BLACK;
            }
        }
    }

    public static String getUrl(Map<String, String> apiMap, String key) {
        return getUrl(apiMap, key, null);
    }

    public static String getUrl(Map<String, String> apiMap, String key, Map<String, String> params) {
        return getUrl(getMultiValue(apiMap, key, ""), params);
    }

    public static String getUrl(String url) {
        return getUrl(url, null);
    }

    /** Joins a path to the configured host and adds the app's own parameters and the given ones. */
    public static String getUrl(String url, Map<String, String> params) {
        ensure();
        if (url == null) url = "";
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = host + (url.startsWith("/") || host.endsWith("/") ? "" : "/") + url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is '?' when the URL has no query yet, nothing when it already ends in '?'
        // or '&', and '&' otherwise. 0 stands for no separator.
        char sep = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? 0 : '&') : '?';
        if (sep != 0) sb.append(sep);
        // The credentials always come first, and null values encode as empty strings. The access
        // token is added only when it is non-empty.
        sb.append("appid=").append(enc(Variable.CUSTOMER_ID)).append("&appkey=").append(enc(Variable.CUSTOMER_KEY));
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            sb.append("&access_token=").append(enc(Variable.SETTING_USER_TOKEN));
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append('&').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            }
        }
        return sb.toString();
    }

    public static String getUrl2(Map<String, String> apiMap, String key, Map<String, String> params) {
        return getUrl(apiMap, key, params);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's main screen (the home screen at /home/default). */
    public static Class<?> getMainActivity() {
        try {
            // The home class is looked up by name, with no compile-time reference. When the class
            // is absent, the plain Activity class is returned.
            return Class.forName("com.zenbefen.android.mod_home.activity.HomeActivity");
        } catch (ClassNotFoundException e) {
            return android.app.Activity.class;
        }
    }

    public static List<Map<String, String>> getModuleList() {
        ensure();
        // A new list over the same module maps, so reordering the list leaves the registry as it
        // is.
        return new ArrayList<>(modules.values());
    }

    static JSONArray empty() {
        return new JSONArray();
    }
}
