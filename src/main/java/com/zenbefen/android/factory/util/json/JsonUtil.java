/*
 * Reads the back end's JSON with org.json, and builds or parses bean lists with fastjson. Key
 * lookups give "", 0 or false instead of null or exceptions. The list parsers always return a
 * list, which is empty when the input is bad. getResponseDate unwraps the "data" of an answer, and
 * the comment and login parsers build on it and on getJsonList.
 */
package com.zenbefen.android.factory.util.json;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reading of the back end's JSON answers for the factory screens: values by key with "" or 0 for a
 * missing one, and lists of beans.
 */
public class JsonUtil {

    public static String parseJsonBykey(JSONObject obj, String key) {
        // JSON null is refused here because optString would otherwise return the text "null".
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.optString(key, "");
    }

    public static int parseIntJsonBykey(JSONObject obj, String key) {
        String v = parseJsonBykey(obj, key);
        try {
            // Read as a double and then truncated, so "3.9" gives 3 and "-2.5" gives -2; text that
            // is not a number gives 0.
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean parseJsonBykeyBool(JSONObject obj, String key) {
        String v = parseJsonBykey(obj, key);
        // Only "1" or "true" in any case count; "yes", "2" and "" are all false.
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    public static String map2json(Map<?, ?> map) {
        // A null map becomes "{}" rather than "null", and list2json likewise gives "[]".
        return map == null ? "{}" : JSON.toJSONString(map);
    }

    public static String list2json(List<?> list) {
        return list == null ? "[]" : JSON.toJSONString(list);
    }

    public static String getJsonString(Object o) {
        return JSON.toJSONString(o);
    }

    /**
     * Every value is kept as text, with nested objects and arrays as their JSON. Invalid or null
     * input gives an empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, obj.optString(k));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // Null or blank input, or an answer fastjson can't read as an array of clazz, gives an
        // empty mutable list rather than null.
        if (json == null || json.trim().isEmpty()) return list;
        try {
            List<T> parsed = JSON.parseArray(json, clazz);
            if (parsed != null) list.addAll(parsed);
        } catch (Exception ignored) {
        }
        return list;
    }

    /** The members of a login answer: a list of them, or one member. */
    public static ArrayList<com.zenbefen.android.factory.bean.UserBean> getSettingList(String json) {
        String text = json == null ? "" : json.trim();
        // A single member object is wrapped so one parser handles both shapes: {"id":1} becomes
        // [{"id":1}].
        if (text.startsWith("{")) text = "[" + text + "]";
        return getJsonList(text, com.zenbefen.android.factory.bean.UserBean.class);
    }

    /** The "data" of an answer {"error_code"/"code":..., "data": ...}, or the answer itself. */
    public static String getResponseDate(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // A nested object or array comes back as its JSON text. Anything that is not an
            // object, or has no "data", is returned unchanged.
            if (obj.has("data")) return obj.optString("data");
        } catch (Exception ignored) {
        }
        return response;
    }

    public static JSONArray toArray(String json) {
        try {
            // Never returns null, so callers can loop over the result directly.
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** The modules of a block (icon, name, is_space, module_id, outlink, native_ui). */
    public static List<com.zenbefen.android.factory.bean.ModuleBean> parseModuleList(JSONArray array) {
        List<com.zenbefen.android.factory.bean.ModuleBean> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects are skipped, so the list may be shorter than the array.
            if (obj == null) continue;
            com.zenbefen.android.factory.bean.ModuleBean bean = new com.zenbefen.android.factory.bean.ModuleBean();
            bean.setIcon(parseJsonBykey(obj, "icon"));
            bean.setName(parseJsonBykey(obj, "name"));
            bean.setIs_space(parseJsonBykey(obj, "is_space"));
            bean.setModule_id(parseJsonBykey(obj, "module_id"));
            bean.setOutlink(parseJsonBykey(obj, "outlink"));
            bean.setNative_ui(parseJsonBykey(obj, "native_ui"));
            list.add(bean);
        }
        return list;
    }

    /** The address of an image object (host, dir, filepath, filename); "" when there is none. */
    public static String getIndexPic(JSONObject img) {
        if (img == null) return "";
        // Parts are joined with no separators, and missing ones add nothing: "h/", "d/", "f/" and
        // "n.jpg" give "h/d/f/n.jpg".
        return img.optString("host") + img.optString("dir") + img.optString("filepath") + img.optString("filename");
    }

    /** The comments of a list answer (an array, or {"data": [...]}), newest as the server orders them. */
    public static ArrayList<com.zenbefen.android.factory.bean.CommentBean> getCommentBeanList(String json) {
        ArrayList<com.zenbefen.android.factory.bean.CommentBean> list = new ArrayList<>();
        // A bare array passes through getResponseDate unchanged, while {"data":[...]} is
        // unwrapped; any other shape gives an empty list.
        JSONArray array = toArray(getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            com.zenbefen.android.factory.bean.CommentBean bean = new com.zenbefen.android.factory.bean.CommentBean();
            bean.setId(parseJsonBykey(obj, "id"));
            bean.setCmid(parseJsonBykey(obj, "cmid"));
            bean.setContentID(parseJsonBykey(obj, "content_id"));
            bean.setContent(parseJsonBykey(obj, "content"));
            bean.setAvatar(parseJsonBykey(obj, "avatar"));
            bean.setNickName(parseJsonBykey(obj, "nick_name"));
            bean.setUserName(parseJsonBykey(obj, "username"));
            bean.setUseful(parseJsonBykey(obj, "useful"));
            bean.setPubTime(parseJsonBykey(obj, "pub_time"));
            // The server's "create_time" fills created_at, while "pub_time" fills pubTime
            // separately.
            bean.setCreated_at(parseJsonBykey(obj, "create_time"));
            bean.setOri_content(parseJsonBykey(obj, "ori_content"));
            bean.setOri_username(parseJsonBykey(obj, "ori_username"));
            bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
            bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
            // An address bean is attached only when ip_address is an object, and only its "pro"
            // field is copied.
            JSONObject ip = obj.optJSONObject("ip_address");
            if (ip != null) {
                com.zenbefen.android.factory.bean.IpAddressBean ipBean = new com.zenbefen.android.factory.bean.IpAddressBean();
                ipBean.setPro(parseJsonBykey(ip, "pro"));
                bean.setIpAddress(ipBean);
            }
            list.add(bean);
        }
        return list;
    }
}
