package com.zenbefen.android.util.json;

import org.json.JSONObject;

/**
 * Reading of JSON answers shared by the app's modules.
 */
public class CoreJsonUtil {
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.optString(key, "");
    }
}
