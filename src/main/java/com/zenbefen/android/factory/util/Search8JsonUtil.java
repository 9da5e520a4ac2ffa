/*
 * Reads search results into ModSearchStyle8Bean objects, taking the name, parent name, brief, link
 * and picture of each entry by key through JsonUtil.parseJsonBykey.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ModSearchStyle8Bean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the search module's answers.
 */
public class Search8JsonUtil {
    /** The result list: a JSON array, or the array under "data". An image is a URL or {host,dir,filepath,filename}. */
    public static ArrayList<ModSearchStyle8Bean> getResultList(String response) {
        ArrayList<ModSearchStyle8Bean> list = new ArrayList<>();
        try {
            // Null becomes empty text, which fails to parse and returns an empty list.
            String t = response == null ? "" : response.trim();
            // A leading bracket selects the bare-array form; any other text must be an object, and
            // one without data gives an empty list.
            JSONArray array = t.startsWith("[") ? new JSONArray(t) : new JSONObject(t).optJSONArray("data");
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Entries that are not objects are skipped rather than ending the loop.
                if (obj == null) continue;
                ModSearchStyle8Bean bean = new ModSearchStyle8Bean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setFather_name(JsonUtil.parseJsonBykey(obj, "father_name"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setLinkurl(JsonUtil.parseJsonBykey(obj, "linkurl"));
                JSONObject pic = obj.optJSONObject("indexpic");
                // A structured picture is joined from its four parts with nothing added between
                // them, so each part must carry its own slashes.
                bean.setIndexpic(pic == null ? JsonUtil.parseJsonBykey(obj, "indexpic")
                        : JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
                        + JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename"));
                list.add(bean);
            }
        } catch (Exception ignored) {
        }
        // Holds every result read before any parse error.
        return list;
    }
}
