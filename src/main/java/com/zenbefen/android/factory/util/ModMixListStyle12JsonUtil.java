/*
 * Reads list-12 and city answers that come either as a bare JSON array or as an object holding the
 * array under data. Each list reader trims the text, chooses the form by its first character,
 * skips entries that are not objects and keeps what it read before any parse error. List items go
 * through parse, which also joins a structured picture into one URL; the city reader uses
 * optString and works out each city's index letter.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.Mix12Bean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zenbefen.android.factory.bean.LocationCityBean;

import java.util.ArrayList;

/**
 * Reads the list-12 module's answers: item lists (a JSON array, or the array under "data") and a
 * column's share data. A picture is a URL or {host, dir, filepath, filename}.
 */
public class ModMixListStyle12JsonUtil {

    /**
     * With no module id given, items that lack their own module_id get an empty one.
     */
    public static ArrayList<Mix12Bean> getMix12List(String response) {
        return getMix12List(response, "");
    }

    public static ArrayList<Mix12Bean> getMix12List(String response, String moduleId) {
        ArrayList<Mix12Bean> list = new ArrayList<>();
        try {
            // Null becomes empty text, which fails to parse and so ends in an empty list.
            String t = response == null ? "" : response.trim();
            // Example: text starting "[" is read as the array itself; '{"data": [...]}' yields the
            // data array; an object without data gives null and an empty list.
            JSONArray array = t.startsWith("[") ? new JSONArray(t) : new JSONObject(t).optJSONArray("data");
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                Mix12Bean bean = parse(obj);
                // The caller's moduleId only fills a blank module_id, so an id the server sent is
                // kept.
                if (bean.getModule_id() == null || bean.getModule_id().isEmpty()) bean.setModule_id(moduleId);
                list.add(bean);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** The column's share data, or null when the answer holds none. */
    public static Mix12Bean getShareColumnBean(String response) {
        try {
            String t = response == null ? "" : response.trim();
            JSONObject obj;
            if (t.startsWith("[")) {
                // An array answer yields its first object; an empty array gives null.
                obj = new JSONArray(t).optJSONObject(0);
            } else {
                obj = new JSONObject(t);
                // A nested data object is used when present; otherwise the outer object is read as
                // the column itself.
                if (obj.optJSONObject("data") != null) obj = obj.optJSONObject("data");
            }
            return obj == null ? null : parse(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills every field by key with JsonUtil.parseJsonBykey; the picture is either the indexpic
     * text or its four parts joined in the order host, dir, filepath, filename.
     */
    private static Mix12Bean parse(JSONObject obj) {
        Mix12Bean bean = new Mix12Bean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
        bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
        bean.setShare_num(JsonUtil.parseJsonBykey(obj, "share_num"));
        // Example: {host "h/", dir "d/", filepath "p/", filename "f.jpg"} gives "h/d/p/f.jpg";
        // nothing is put between the parts, so they must carry their own slashes.
        JSONObject pic = obj.optJSONObject("indexpic");
        bean.setImgUrl(pic == null ? JsonUtil.parseJsonBykey(obj, "indexpic")
                : JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
                + JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename"));
        return bean;
    }

    /** The cities of the city picker; a city without a letter is filed under its pinyin initial, or "#". */
    public static ArrayList<LocationCityBean> getCityDatas(String response) {
        ArrayList<LocationCityBean> list = new ArrayList<>();
        try {
            String t = response == null ? "" : response.trim();
            JSONArray array = t.startsWith("[") ? new JSONArray(t) : new JSONObject(t).optJSONArray("data");
            if (array == null) return list;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                LocationCityBean bean = new LocationCityBean();
                bean.setId(obj.optString("id"));
                // A city without a city key falls back to its name key.
                bean.setCity(obj.optString("city", obj.optString("name")));
                bean.setLatitude(obj.optString("latitude"));
                bean.setLongitude(obj.optString("longitude"));
                bean.setIndexpic(obj.optString("indexpic"));
                String letter = obj.optString("letter");
                if (letter.isEmpty()) {
                    // The city name is spelled by CharacterParser and upper-cased, so only the
                    // first character needs checking.
                    String spell = CharacterParser.getInstance().getSelling(bean.getCity()).toUpperCase();
                    // Example: a spelling starting with "B" is filed under "B"; an empty spelling
                    // or one starting with a digit or symbol goes under "#".
                    letter = !spell.isEmpty() && spell.charAt(0) >= 'A' && spell.charAt(0) <= 'Z' ? spell.substring(0, 1) : "#";
                }
                bean.setLetter(letter);
                list.add(bean);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
