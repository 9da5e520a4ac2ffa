/*
 * Turns the event module's JSON answers into beans. Message and column lists are read field by
 * field with JsonUtil. Event posts are bound whole by fastjson after their image objects are taken
 * out and parsed by HotLineJsonParse. The list parsers return whatever they read before a failure
 * and never null, while getEditContent returns null on any failure.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.EventColumnBean;
import com.zenbefen.android.factory.bean.EventDataBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The event module's answers read into its beans.
 */
public class EventJsonParse {

    /** The notices of a message list: an array of {id, username, user_info {user_id}, content, create_time, forum_id, post_id}. */
    public static List<EventDataBean> getMSGDetailData(String json) {
        List<EventDataBean> list = new ArrayList<>();
        try {
            // A malformed answer, or an element that isn't an object, stops the loop and the items
            // parsed so far are returned. Null or non-array text gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                EventDataBean bean = new EventDataBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setUsername(JsonUtil.parseJsonBykey(obj, "username"));
                JSONObject userInfo = obj.optJSONObject("user_info");
                // The user id comes from the nested user_info when it is present, and from a
                // top-level user_id otherwise.
                bean.setUser_info_user_id(userInfo == null ? JsonUtil.parseJsonBykey(obj, "user_id")
                        : JsonUtil.parseJsonBykey(userInfo, "user_id"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
                bean.setPost_id(JsonUtil.parseJsonBykey(obj, "post_id"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The posts of a "my events" list: an array of posts with their avatar and indexpic as image objects {host, dir, filepath, filename}. */
    public static ArrayList<EventMainBean> getEventPostBeanList(String json) {
        ArrayList<EventMainBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                JSONObject avatar = obj.optJSONObject("avatar");
                JSONObject indexpic = obj.optJSONObject("indexpic");
                // The image objects are removed before binding so the binder sees only plain
                // fields, and they are then set from HotLineJsonParse. The removal also drops a
                // non-object avatar or indexpic, which then stays unset. The array's own element
                // is changed by this.
                obj.remove("avatar");
                obj.remove("indexpic");
                // A failure on one post ends the loop, keeping the posts before it.
                EventMainBean bean = com.alibaba.fastjson.JSON.parseObject(obj.toString(), EventMainBean.class);
                if (avatar != null) bean.setAvatar(HotLineJsonParse.parseImages(avatar));
                if (indexpic != null) bean.setIndexpic(HotLineJsonParse.parseImages(indexpic));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Plates or event types: an array of {id, name, title}. */
    public static ArrayList<EventColumnBean> getColumnData(String json) {
        ArrayList<EventColumnBean> list = new ArrayList<>();
        try {
            // The same partial-result rule as the message list applies.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                EventColumnBean bean = new EventColumnBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** An event to edit (an object, or an array holding it): its fields, its pictures (pics, image objects), media (videoList) and sign-up rules (ruleBean). */
    public static EventMainBean getEditContent(String json) {
        try {
            // A null answer becomes empty text, which fails to parse and gives null.
            String text = json == null ? "" : json.trim();
            // An array answer uses its first element, and an empty array throws and gives null.
            JSONObject obj = text.startsWith("[") ? new JSONArray(text).getJSONObject(0) : new JSONObject(text);
            JSONObject avatar = obj.optJSONObject("avatar");
            JSONObject indexpic = obj.optJSONObject("indexpic");
            JSONArray pics = obj.optJSONArray("pics");
            obj.remove("avatar");
            obj.remove("indexpic");
            obj.remove("pics");
            EventMainBean bean = com.alibaba.fastjson.JSON.parseObject(obj.toString(), EventMainBean.class);
            if (avatar != null) bean.setAvatar(HotLineJsonParse.parseImages(avatar));
            if (indexpic != null) bean.setIndexpic(HotLineJsonParse.parseImages(indexpic));
            if (pics != null) {
                ArrayList<ImageData> picList = new ArrayList<>();
                for (int i = 0; i < pics.length(); i++) {
                    ImageData pic = HotLineJsonParse.parseImages(pics.getJSONObject(i));
                    // Each picture's "id" is copied to module_id, read from the same object
                    // HotLineJsonParse parsed.
                    pic.setModule_id(JsonUtil.parseJsonBykey(pics.getJSONObject(i), "id"));
                    picList.add(pic);
                }
                bean.setPicList(picList);
            }
            // A failure on any picture drops the whole bean, so null is returned rather than a
            // bean without pictures.
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
