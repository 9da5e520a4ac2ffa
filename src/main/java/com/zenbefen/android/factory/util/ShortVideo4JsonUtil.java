/*
 * Parses short-video server responses into beans. getShortVideoList is the main path. It unwraps a
 * response into an array of items and maps each onto a ShortVideo4Bean, resolving alternative key
 * names, nested picture and video objects, and optional subscribe and extension blocks through the
 * two private converters. getSortList and getThemeList handle simpler responses whose data is an
 * array of id and name pairs. Each method catches its own exceptions and returns a list or bean
 * instead of throwing, so a failure shows up as an empty or shorter result.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ExtendBean;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.ShortVideo4SortBean;
import com.zenbefen.android.factory.bean.ShortVideo4ThemeBean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideo4JsonUtil {

    /**
     * Accepts either an object with the items at data.list or a bare JSON array. Input starting
     * with "{" is treated as the object form and anything else is parsed as an array. If data or
     * list is missing or has the wrong shape, the array stays empty and an empty list is returned.
     */
    public static ArrayList<ShortVideo4Bean> getShortVideoList(String fromJson) {
        ArrayList<ShortVideo4Bean> list = new ArrayList<ShortVideo4Bean>();
        try {
            JSONArray ja = new JSONArray();
            if (!TextUtils.isEmpty(fromJson) && fromJson.startsWith("{")) {
                JSONObject fo = new JSONObject(fromJson);
                String data = JsonUtil.parseJsonBykey(fo, "data");
                if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
                    JSONObject dataObj = new JSONObject(data);
                    String listJson = JsonUtil.parseJsonBykey(dataObj, "list");
                    if (!TextUtils.isEmpty(listJson) && listJson.startsWith("[")) {
                        ja = new JSONArray(listJson);
                    }
                }
            } else {
                ja = new JSONArray(fromJson);
            }
            // Items are mapped in order. An exception not caught by an inner try ends the loop,
            // and the beans already added are kept.
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    ShortVideo4Bean cb = new ShortVideo4Bean();
                    cb.setId(jo.optString("id"));
                    cb.setSite_id(jo.optString("site_id"));
                    cb.setUserName(jo.optString("user_name"));
                    cb.setUser_id(jo.optString("user_id"));
                    cb.setCategory_id(jo.optString("category_id"));
                    cb.setCreator(jo.optString("creator"));
                    cb.setTitle(jo.optString("title"));
                    cb.setBrief(jo.optString("brief"));
                    cb.setPublishTime(jo.optString("publish_time"));
                    cb.setPraise_count(jo.optString("praise_count"));
                    // The publish stamp is taken from create_time_stamp, not from a publish key;
                    // the statistics builders read it as seconds.
                    cb.setPublish_time_stamp(jo.optString("create_time_stamp"));
                    cb.setUpdate_time(jo.optString("update_time"));
                    cb.setCreate_time(jo.optString("create_time"));
                    // click_num is preferred, with "clicks" used when click_num is empty or
                    // absent, since optString yields "" for a missing key.
                    cb.setClick_num(TextUtils.isEmpty(jo.optString("click_num")) ? jo.optString("clicks") : jo.optString("click_num"));
                    cb.setSortId(jo.optString("sort_id"));
                    // The item's own "name" key is stored as the column name.
                    cb.setColumnName(jo.optString("name"));
                    cb.setIsPraise(jo.optString("is_support"));
                    cb.setPraiseNum(jo.optString("support_num"));
                    cb.setLink(jo.optString("link"));
                    cb.setShare_num(jo.optString("share_num"));
                    // Comment count rule: if comm_num is empty, comment_num is used. Otherwise
                    // both are parsed as integers and the larger wins, so "3" and "5" give "5",
                    // and "5" with an empty comment_num gives "5".
                    String comment_num1 = jo.optString("comm_num");
                    String comment_num2 = jo.optString("comment_num");
                    if (TextUtils.isEmpty(comment_num1)) {
                        cb.setCommentNum(comment_num2);
                    } else {
                        if (!TextUtils.isEmpty(comment_num2) && Integer.parseInt(comment_num2) > Integer.parseInt(comment_num1))
                            cb.setCommentNum(comment_num2);
                        else
                            cb.setCommentNum(comment_num1);
                    }
                    cb.setContentUrl(jo.optString("content_url"));
                    //主题
                    String themeArray = JsonUtil.parseJsonBykey(jo, "theme");
                    if (!TextUtils.isEmpty(themeArray)) {
                        JSONArray themeArr = new JSONArray(themeArray);
                        ArrayList<ShortVideo4ThemeBean> themeArrayList = new ArrayList<>();
                        for (int j = 0; j < themeArr.length(); j++) {
                            JSONObject themeOb = themeArr.optJSONObject(j);
                            if (themeOb != null) {
                                ShortVideo4ThemeBean themeBean = new ShortVideo4ThemeBean();
                                themeBean.setContent_id(JsonUtil.parseJsonBykey(themeOb, "content_id"));
                                themeBean.setTheme_id(JsonUtil.parseJsonBykey(themeOb, "theme_id"));
                                themeBean.setName(JsonUtil.parseJsonBykey(themeOb, "name"));
                                themeArrayList.add(themeBean);
                            }
                        }
                        cb.setThemeList(themeArrayList);
                    }

                    // The cover path joins host, dir, path and name, each of the last two
                    // preferring the underscored key and falling back to filepath or filename. For
                    // example, "h/", "d/", filepath "p/" and file_name "n.jpg" give "h/d/p/n.jpg".
                    JSONObject indexpic = jo.optJSONObject("indexpic");
                    try {
                        if (indexpic != null) {
                            String index_pic = JsonUtil.parseJsonBykey(indexpic, "host") +
                                    JsonUtil.parseJsonBykey(indexpic, "dir") +
                                    (TextUtils.isEmpty(JsonUtil.parseJsonBykey(indexpic, "file_path")) ? JsonUtil.parseJsonBykey(indexpic, "filepath") : JsonUtil.parseJsonBykey(indexpic, "file_path")) +
                                    (TextUtils.isEmpty(JsonUtil.parseJsonBykey(indexpic, "file_name")) ? JsonUtil.parseJsonBykey(indexpic, "filename") : JsonUtil.parseJsonBykey(indexpic, "file_name"));
                            cb.setIndexPic(index_pic);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each optional block has its own try, so a failure in one leaves the others
                    // and the item itself in place.
                    try {
                        JSONObject subscribeObj = jo.optJSONObject("subscribe");
                        if (subscribeObj != null) {
                            cb.setSubscribeBean(convertSubScribeBean(subscribeObj));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (jo.has("_extend")) {
                            JSONObject extendObj = jo.optJSONObject("_extend");
                            if (extendObj != null) {
                                cb.setExtendBean(convertExtendBean(extendObj));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // video_info may be an object or an array. The object form supplies the
                        // m3u8 URL, the audio flag, a cover image and an aspect ratio.
                        JSONObject videoInfo = jo.optJSONObject("video_info");
                        if (videoInfo != null) {
                            cb.setVideoUrl(JsonUtil.parseJsonBykey(videoInfo, "m3u8"));
                            cb.setIs_audio(JsonUtil.parseJsonBykey(videoInfo, "is_audio"));
                            try {
                                // getJSONObject throws when imgInfo is absent, which skips the
                                // cover through the catch. This cover uses only the unprefixed
                                // filepath and filename keys.
                                JSONObject img = videoInfo.getJSONObject("imgInfo");
                                if (img != null) {
                                    String indexPic = JsonUtil.parseJsonBykey(img, "host");
                                    indexPic += JsonUtil.parseJsonBykey(img, "dir");
                                    indexPic += JsonUtil.parseJsonBykey(img, "filepath");
                                    indexPic += JsonUtil.parseJsonBykey(img, "filename");
                                    cb.setVideoIndexPic(indexPic);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The aspect string "W:H" is split on the colon, and a
                                // non-positive part is replaced by 4 or 3, so "16:0" gives 16 and
                                // 3. A missing or non-numeric part sets both to 4 and 3,
                                // overriding a width already set.
                                String resulotion = JsonUtil.parseJsonBykey(videoInfo, "aspect");
                                String[] ratio = resulotion.split(":");
                                if (Integer.parseInt(ratio[0]) <= 0) {
                                    cb.setRatioWidth("4");
                                } else {
                                    cb.setRatioWidth(ratio[0]);
                                }
                                if (Integer.parseInt(ratio[1]) <= 0) {
                                    cb.setRatioHeight("3");
                                } else {
                                    cb.setRatioHeight(ratio[1]);
                                }
                            } catch (Exception e) {
                                cb.setRatioWidth("4");
                                cb.setRatioHeight("3");
                            }
                        } else {
                            try {
                                // In the array form each element overwrites the URL and audio
                                // flag, so the last element wins. When video_info is neither an
                                // object nor an array, the resulting exception is swallowed
                                // without output.
                                JSONArray array = jo.optJSONArray("video_info");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.optJSONObject(j);
                                    cb.setVideoUrl(object.optString("m3u8"));
                                    cb.setIs_audio(JsonUtil.parseJsonBykey(object, "is_audio"));
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fallback used only when video_info produced no URL: the URL is built from
                    // the "video" object's host, dir, filepath and filename.
                    if (TextUtils.isEmpty(cb.getVideoUrl())) {
                        try {
                            JSONObject videoObj = jo.optJSONObject("video");
                            if (videoObj != null) {
                                String videoUrl = JsonUtil.parseJsonBykey(videoObj, "host");
                                videoUrl += JsonUtil.parseJsonBykey(videoObj, "dir");
                                videoUrl += JsonUtil.parseJsonBykey(videoObj, "filepath");
                                videoUrl += JsonUtil.parseJsonBykey(videoObj, "filename");
                                cb.setVideoUrl(videoUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The item is added even when no video URL was found.
                    list.add(cb);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The indexpic key must hold an object. If that lookup or any other step throws, a new empty
     * SubscribeBean is returned in place of the partly filled one.
     */
    private static SubscribeBean convertSubScribeBean(JSONObject subscribeObj) {
        try {
            SubscribeBean subscribeBean = new SubscribeBean();
            subscribeBean.setName(subscribeObj.optString("name"));
            subscribeBean.setIndexpic(JsonUtil.getIndexPic(subscribeObj.getJSONObject("indexpic")));
            subscribeBean.setIs_subscribe(subscribeObj.optString("is_subscribe"));
            subscribeBean.setPublish_time(subscribeObj.optString("publish_time"));
            subscribeBean.setBrief(subscribeObj.optString("brief"));
            subscribeBean.setSite_id(subscribeObj.optString("site_id"));
            return subscribeBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SubscribeBean();
    }

    /**
     * Expects an object whose data is an array of id and name objects. Missing or empty data gives
     * an empty list, and input that does not parse is caught and also gives an empty list.
     */
    public static ArrayList<ShortVideo4SortBean> getSortList(String result) {
        ArrayList<ShortVideo4SortBean> list = new ArrayList<ShortVideo4SortBean>();
        try {
            JSONObject fo = new JSONObject(result);
            String data = fo.optString("data");
            if (TextUtils.isEmpty(data)) {
                return list;
            }
            JSONArray ja = new JSONArray(data);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    ShortVideo4SortBean cb = new ShortVideo4SortBean();
                    cb.setId(jo.optString("id"));
                    cb.setName(jo.optString("name"));
                    list.add(cb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same response shape as getSortList, but each item's "id" is stored as the theme id.
     */
    public static ArrayList<ShortVideo4ThemeBean> getThemeList(String result) {
        ArrayList<ShortVideo4ThemeBean> list = new ArrayList<ShortVideo4ThemeBean>();
        try {
            JSONObject fo = new JSONObject(result);
            String data = fo.optString("data");
            if (TextUtils.isEmpty(data)) {
                return list;
            }
            JSONArray ja = new JSONArray(data);
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.optJSONObject(i);
                    ShortVideo4ThemeBean cb = new ShortVideo4ThemeBean();
                    cb.setTheme_id(jo.optString("id"));
                    cb.setName(jo.optString("name"));
                    list.add(cb);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Maps the _extend keys onto an ExtendBean. The fengmiantu object is required: when it is
     * absent, a new empty ExtendBean is returned and the fields already read are dropped.
     */
    private static ExtendBean convertExtendBean(JSONObject extendObj) {
        try {
            ExtendBean bean = new ExtendBean();
            bean.setShangpinbiaoti(extendObj.optString("shangpinbiaoti"));
            bean.setShangpinjiage(extendObj.optString("shangpinjiage"));
            bean.setShangpinyouhui(extendObj.optString("shangpinyouhui"));
            bean.setSplianjie(extendObj.optString("splianjie"));
            JSONObject fengmiantuBeanObj = extendObj.getJSONObject("fengmiantu");
            ExtendBean.FengmiantuBean fengmiantuBean = new ExtendBean.FengmiantuBean();
            fengmiantuBean.setType(fengmiantuBeanObj.optString("type"));
            fengmiantuBean.setUrl(fengmiantuBeanObj.optString("url"));
            fengmiantuBean.setName(fengmiantuBeanObj.optString("name"));
            bean.setFengmiantuBean(fengmiantuBean);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ExtendBean();
    }
}
