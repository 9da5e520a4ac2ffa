/*
 * Converts the harvest style 9 JSON answers into beans: item lists, accounts, account rows for the
 * subscribed list, sorts and columns. Each list method takes a JSONArray, or turns a string into
 * one with JsonUtil.toArray, and returns an empty list when there is no array. Entries that are
 * not JSON objects are skipped, so the result never holds null. Text fields are read with
 * JsonUtil.parseJsonBykey and pictures with image. getItemBean and the row builder reuse
 * getSubscribe for account objects.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.Harvest9ColumnBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.bean.Harvest9SubscribeSortBean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The harvest (subscription account) style 9 answers: contents, accounts and their sorts.
 * A picture is an object (host, dir, filepath, filename) or a plain address.
 */
public class Harvest9JsonUtil {

    /**
     * An object under key is joined from its four parts, each missing part read as empty; e.g.
     * {host:"h/", dir:"d/", filepath:"p/", filename:"x.jpg"} gives "h/d/p/x.jpg". No separator is
     * added, so the parts must carry their own slashes. Anything else, a string included, goes to
     * parseJsonBykey.
     */
    static String image(JSONObject obj, String key) {
        JSONObject pic = obj.optJSONObject(key);
        if (pic == null) {
            return JsonUtil.parseJsonBykey(obj, key);
        }
        return pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename");
    }

    /** The contents of a list; an item of an account carries the account ("site") with it. */
    public static ArrayList<Harvest9ItemBean> getItemBeanList(JSONArray array) {
        ArrayList<Harvest9ItemBean> list = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Entries that are not objects (null, strings, numbers) are skipped, so positions in
            // the result may not match the array's.
            if (obj == null) {
                continue;
            }
            list.add(getItemBean(obj));
        }
        return list;
    }

    /**
     * Copies every field by name as text, so counts such as praise_num stay strings. The nested
     * account is set only when "site" is an object.
     */
    static Harvest9ItemBean getItemBean(JSONObject obj) {
        Harvest9ItemBean bean = new Harvest9ItemBean();
        bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
        bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
        // indexpic may be an object or a plain address, so it goes through image.
        bean.setImgUrl(image(obj, "indexpic"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
        bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
        bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
        bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
        bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        bean.setOrigin_id(JsonUtil.parseJsonBykey(obj, "origin_id"));
        bean.setPraise_num(JsonUtil.parseJsonBykey(obj, "praise_num"));
        bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
        bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
        bean.setShare_num(JsonUtil.parseJsonBykey(obj, "share_num"));
        bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
        bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
        JSONObject site = obj.optJSONObject("site");
        if (site != null) {
            bean.setSubscribeBean(getSubscribe(site));
        }
        return bean;
    }

    /** An account: its name, picture, brief, fans and whether the user subscribes to it. */
    public static SubscribeBean getSubscribe(JSONObject obj) {
        SubscribeBean bean = new SubscribeBean();
        // A null object gives an empty bean, not null.
        if (obj == null) {
            return bean;
        }
        bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
        bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
        bean.setIndexpic(image(obj, "indexpic"));
        bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
        // is_subscribe is kept as the server's text, not turned into a boolean.
        bean.setIs_subscribe(JsonUtil.parseJsonBykey(obj, "is_subscribe"));
        bean.setFans_num(JsonUtil.parseJsonBykey(obj, "fans_num"));
        bean.setType_id(JsonUtil.parseJsonBykey(obj, "type_id"));
        bean.setSort_id(JsonUtil.parseJsonBykey(obj, "sort_id"));
        bean.setArea_name(JsonUtil.parseJsonBykey(obj, "area_name"));
        bean.setArticle_click_num(JsonUtil.parseJsonBykey(obj, "article_click_num"));
        bean.setArticle_praise_num(JsonUtil.parseJsonBykey(obj, "article_praise_num"));
        bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
        bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
        bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
        return bean;
    }

    /** The accounts of an answer (an array); with a site id, the account of that site comes first. */
    public static ArrayList<SubscribeBean> getSubscribeList(String json, String siteId) {
        ArrayList<SubscribeBean> list = new ArrayList<>();
        JSONArray array = JsonUtil.toArray(json);
        // When JsonUtil.toArray gives null, the result is an empty list.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            SubscribeBean bean = getSubscribe(obj);
            // Each matching account is put at index 0, e.g. siteId "7" over accounts 3, 7, 9 gives
            // 7, 3, 9; with several matches, the last one ends up first.
            if (!Util.isEmpty(siteId) && siteId.equals(bean.getSite_id())) {
                list.add(0, bean);
            } else {
                list.add(bean);
            }
        }
        return list;
    }

    /** The subscribed accounts as list rows: the account's name, picture and unread count. */
    public static ArrayList<Harvest9ItemBean> getSubscribeList(JSONArray array) {
        ArrayList<Harvest9ItemBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Harvest9ItemBean bean = new Harvest9ItemBean();
            // The array entry is the account itself. Its fields are copied onto the row, the full
            // account is kept with it, and unread_total is read from the same object.
            SubscribeBean site = getSubscribe(obj);
            bean.setSubscribeBean(site);
            bean.setSite_id(site.getSite_id());
            bean.setName(site.getName());
            bean.setIndexPic(site.getIndexpic());
            bean.setOutlink(site.getOutlink());
            bean.setUnread_total(JsonUtil.parseJsonBykey(obj, "unread_total"));
            list.add(bean);
        }
        return list;
    }

    /** The sorts the accounts are filed under. */
    public static ArrayList<Harvest9SubscribeSortBean> getSubscribeSortList(String json) {
        ArrayList<Harvest9SubscribeSortBean> list = new ArrayList<>();
        JSONArray array = JsonUtil.toArray(json);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Harvest9SubscribeSortBean bean = new Harvest9SubscribeSortBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setIndexpic(image(obj, "indexpic"));
            bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
            list.add(bean);
        }
        return list;
    }

    /** An account's columns; a column of ext_type "matrix" lists the account's matrix accounts. */
    public static ArrayList<Harvest9ColumnBean> getColumnBeanList(String json) {
        ArrayList<Harvest9ColumnBean> list = new ArrayList<>();
        JSONArray array = JsonUtil.toArray(json);
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Harvest9ColumnBean bean = new Harvest9ColumnBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            // ext_type is copied as text; this method does not act on its value.
            bean.setExt_type(JsonUtil.parseJsonBykey(obj, "ext_type"));
            list.add(bean);
        }
        return list;
    }
}
