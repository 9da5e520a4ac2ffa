/*
 * Reads JSON answers: one field as text through org.json, or whole answers through fastjson into a
 * TypeReference or a list. Parse errors never propagate; they give "", null or an empty list.
 */
package com.zenbefen.android.util.json;

import org.json.JSONObject;

/**
 * Reading of JSON answers shared by the app's modules.
 */
public class CoreJsonUtil {
    public static String parseJsonBykey(JSONObject obj, String key) {
        // A missing key and a JSON null both give ""; numbers and booleans come back as text, so
        // 12 gives "12".
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.optString(key, "");
    }

    /** The answer read into the type the reference names; null when it does not parse. */
    public static Object getJsonByTypeReference(String json, com.alibaba.fastjson.TypeReference<?> type) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** A JSON array read into a list of the given class; empty when it does not parse. */
    public static <T> java.util.ArrayList<T> getJsonList(String json, Class<T> cls) {
        java.util.ArrayList<T> list = new java.util.ArrayList<>();
        try {
            // parseArray can return null, for example for null text, so the result is checked
            // before the items are copied.
            java.util.List<T> items = com.alibaba.fastjson.JSON.parseArray(json, cls);
            if (items != null) list.addAll(items);
        } catch (Exception e) {
            // an answer that is no array of these gives no items
        }
        return list;
    }
}
