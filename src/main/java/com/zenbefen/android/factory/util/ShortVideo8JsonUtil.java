/*
 * Reads short video 8 lists and column tags. JsonUtil.getResponseDate and JsonUtil.toArray turn
 * the answer into an array, and each object entry becomes a ShortVideo8Bean through getItemBean.
 * Fields are read with optString, so a missing key gives an empty string instead of an error; the
 * passed-data reader reuses the list reader.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ShortVideo8Bean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the short video 8 lists and items: an array of items, or {"data": [...]}; each item's
 * picture is its indexpic (host + dir + filepath + filename) unless it names one plainly.
 */
public class ShortVideo8JsonUtil {

    public static ArrayList<ShortVideo8Bean> getShortVideoList(String json) {
        ArrayList<ShortVideo8Bean> list = new ArrayList<>();
        JSONArray array = JsonUtil.toArray(JsonUtil.getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects come back null and are dropped, so list positions can
            // differ from the array's.
            ShortVideo8Bean bean = getItemBean(array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    /** The list another screen passed on as JSON (the same form as the server's list). */
    public static ArrayList<ShortVideo8Bean> parseItemBeanByPassData(String json) {
        return getShortVideoList(json);
    }

    /** The columns of the short video home: an array of {id, name}, or {"data": [...]}. */
    public static ArrayList<TagBean> parseTagList(String json) {
        ArrayList<TagBean> list = new ArrayList<>();
        JSONArray array = JsonUtil.toArray(JsonUtil.getResponseDate(json));
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            if (jo != null) {
                // A tag without name falls back to its title; with neither, the label is empty.
                list.add(new TagBean(jo.optString("id"), jo.optString("name", jo.optString("title"))));
            }
        }
        return list;
    }

    public static ShortVideo8Bean getItemBean(JSONObject jo) {
        if (jo == null) {
            // Null in gives null out, which the list reader uses to drop entries that are not
            // objects.
            return null;
        }
        ShortVideo8Bean bean = new ShortVideo8Bean();
        bean.setId(jo.optString("id"));
        // content_id falls back to the item's id, so {"id": "7"} gets content_id "7".
        bean.setContent_id(jo.optString("content_id", jo.optString("id")));
        bean.setTitle(jo.optString("title"));
        bean.setBrief(jo.optString("brief"));
        bean.setDuration(jo.optString("duration"));
        bean.setPraise_num(jo.optString("praise_num"));
        bean.setIs_praise(jo.optString("is_praise"));
        // The praise flag is true only for the exact text "1"; "0", "true" or a missing key give
        // false, while the raw text stays in is_praise.
        bean.setPraise(TextUtils.equals("1", jo.optString("is_praise")));
        bean.setShare_num(jo.optString("share_num"));
        bean.setComment_num(jo.optString("comment_num"));
        bean.setCreate_user(jo.optString("create_user"));
        bean.setVideo(jo.optString("video"));
        JSONObject indexpic = jo.optJSONObject("indexpic");
        // A structured indexpic is turned into a URL by JsonUtil.getIndexPic; a plain string is
        // used as it is.
        bean.setImgUrl(indexpic != null ? JsonUtil.getIndexPic(indexpic) : jo.optString("indexpic"));
        bean.setPoster_img(jo.optString("poster_img"));
        bean.setContent_url(jo.optString("content_url"));
        bean.setPublish_time(jo.optString("publish_time"));
        bean.setType(jo.optString("type"));
        bean.setBundle_id(jo.optString("bundle_id"));
        bean.setModule_id(jo.optString("module_id"));
        bean.setSite_id(jo.optString("site_id"));
        bean.setColumn_id(jo.optString("column_id"));
        bean.setColumn_name(jo.optString("column_name"));
        return bean;
    }
}
