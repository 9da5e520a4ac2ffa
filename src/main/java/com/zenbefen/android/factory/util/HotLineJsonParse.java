/*
 * Turns JSON text into beans and lists of beans, with one static method for each response shape
 * and no fields or other state shared between calls. Image objects throughout go through
 * parseImages, which joins the host, dir, filepath and filename parts into one URL; setImages
 * supplies an empty placeholder wherever an image is absent or fails to parse. Nested parts such
 * as avatars, pictures and videos sit in their own try blocks, so a bad sub-object falls back
 * without losing the rest, and an outer catch returns whatever was built up to that point.
 * getCommentList hands reply arrays to getReplyList and video arrays to getVideoList,
 * getHotLineDetailList also uses getVideoList, and getHotLineQuestionBeanList reparses each
 * element through getHotLineQuestionBean.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.HotLineColumnBean;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.HotLineDepartmentBean;
import com.zenbefen.android.factory.bean.HotLineDetailsBean;
import com.zenbefen.android.factory.bean.HotLineDetailsCommentBean;
import com.zenbefen.android.factory.bean.HotLineMSGBean;
import com.zenbefen.android.factory.bean.HotLineQuestionBean;
import com.zenbefen.android.factory.bean.HotLineReplyBean;
import com.zenbefen.android.factory.bean.HotLineTuWenBean;
import com.zenbefen.android.factory.bean.HotLineVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and reads only its argument, so the methods can be called in any order
 * and none depends on an earlier call.
 */
public class HotLineJsonParse {

    /**
     * Reads a top-level array of column entries, mapping "id" to the bean id and "name" to its
     * title. The returned list is never null: it holds the entries built before any failure, or
     * nothing at all.
     */
    public static ArrayList<HotLineColumnBean> getType(String json) {
        ArrayList<HotLineColumnBean> list = new ArrayList<HotLineColumnBean>();
        try {
            // The constructor throws on text that is not a JSON array, an object included, and the
            // catch then returns the still-empty list.
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineColumnBean bean = new HotLineColumnBean();
                // getJSONObject throws when an element is not an object, which ends the loop and
                // keeps only the beans added for earlier elements.
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "name"));
                list.add(bean);
            }
        } catch (Exception e) {
            // Errors are only printed, so callers cannot tell a failed parse from an empty
            // response; both give an empty list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses an array of comments on a post, each with its author, its reply target, two media
     * flags and an avatar. The list is never null and keeps the comments parsed before any
     * failure.
     */
    public static ArrayList<HotLineDetailsCommentBean> getPostComment(
            String json) {
        ArrayList<HotLineDetailsCommentBean> list = new ArrayList<HotLineDetailsCommentBean>();
        try {
            JSONArray array = new JSONArray(json);

            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineDetailsCommentBean bean = new HotLineDetailsCommentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                // All text fields are copied exactly as parseJsonBykey returns them, with no
                // trimming or conversion.
                bean.setPost_id(JsonUtil.parseJsonBykey(object, "post_id"));
                bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
                bean.setUserid(JsonUtil.parseJsonBykey(object, "user_id"));
                bean.setUsername(JsonUtil.parseJsonBykey(object, "user_name"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                        "create_time"));
                bean.setReply_uid(JsonUtil
                        .parseJsonBykey(object, "reply_uid"));
                bean.setReply_uname(JsonUtil.parseJsonBykey(object,
                        "reply_uname"));
                // The flag text is turned into a boolean by ConvertUtils.toBoolean with false
                // passed as the fallback value.
                bean.setIs_have_indexpic(ConvertUtils.toBoolean(JsonUtil
                                .parseJsonBykey(object, "is_have_indexpic"),
                        false));
                bean.setIs_have_video(ConvertUtils.toBoolean(
                        JsonUtil.parseJsonBykey(object, "is_have_video"), false));
                // The avatar has its own try so a bad avatar yields the empty placeholder instead
                // of ending the loop and dropping this comment and those after it.
                try {
                    // The text test on "avatar" picks the branch; if it passes but the value is
                    // not an object, getJSONObject throws and the catch below still supplies the
                    // placeholder.
                    if (!Util.isEmpty(JsonUtil
                            .parseJsonBykey(object, "avatar"))) {
                        JSONObject urlObj = object
                                .getJSONObject("avatar");
                        ImageData imageData = parseImages(urlObj);
                        bean.setAvatar(imageData);
                    } else {
                        bean.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());
                }

                // The bean is added only after every field, so a throw in an unguarded step above
                // drops this comment entirely.
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds the list by turning each array element back into text and handing it to
     * getHotLineQuestionBean, so both entry points share one field mapping.
     */
    public static ArrayList<HotLineQuestionBean> getHotLineQuestionBeanList(
            String json) {
        ArrayList<HotLineQuestionBean> list = null;
        try {
            // The list is created inside the try and replaced in the catch, so a caller always
            // receives a list object.
            list = new ArrayList<HotLineQuestionBean>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // A null returned by getHotLineQuestionBean is added as it stands, so code walking
                // this list has to allow for null entries.
                list.add(getHotLineQuestionBean(object.toString()));
            }
        } catch (Exception e) {
            // Any failure, such as a non-array input or a non-object element, swaps in a fresh
            // empty list, so questions parsed before the failure are dropped rather than returned.
            list = new ArrayList<HotLineQuestionBean>();
        }
        return list;
    }

    /**
     * Parses one question object into a bean, or returns null when the text is not a JSON object
     * or a step outside the avatar block throws; a partly filled bean is never returned.
     */
    public static HotLineQuestionBean getHotLineQuestionBean(String json) {
        HotLineQuestionBean bean = null;
        try {
            bean = new HotLineQuestionBean();
            JSONObject object = new JSONObject(json);

            // Fields are read straight from the top level of the object; none are nested except
            // the avatar.
            bean.setId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setSite_id(JsonUtil.parseJsonBykey(object, "site_id"));
            bean.setFid(JsonUtil.parseJsonBykey(object, "fid"));
            bean.setType(JsonUtil.parseJsonBykey(object, "type"));
            bean.setSource(JsonUtil.parseJsonBykey(object, "source"));
            bean.setPost_id(JsonUtil.parseJsonBykey(object, "post_id"));
            bean.setForum_id(JsonUtil.parseJsonBykey(object, "forum_id"));
            bean.setUser_id(JsonUtil.parseJsonBykey(object, "user_id"));
            bean.setUser_name(JsonUtil.parseJsonBykey(object, "user_name"));
            bean.setForum_title(JsonUtil.parseJsonBykey(object, "forum_title"));
            bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
            bean.setIs_satisfied(JsonUtil.parseJsonBykey(object,
                    "is_satisfied"));
            // The avatar block catches its own errors, so a bad avatar gives the placeholder and
            // does not turn the whole question into null.
            try {
                if (!Util.isEmpty(JsonUtil
                        .parseJsonBykey(object, "avatar"))) {
                    JSONObject urlObj = object
                            .getJSONObject("avatar");
                    ImageData imageData = parseImages(urlObj);
                    bean.setAvatar(imageData);
                } else {
                    bean.setAvatar(setImages());
                }
            } catch (Exception e) {
                e.printStackTrace();
                bean.setAvatar(setImages());
            }
            // Create time and reply count are read after the avatar; a throw in the avatar block
            // is contained and does not skip them.
            bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                    "create_time"));
            bean.setReply_num(JsonUtil.parseJsonBykey(object, "reply_num"));
        } catch (Exception e) {
            // Dropping the partly set bean makes null the single failure signal for callers.
            bean = null;
        }
        return bean;
    }

    /**
     * Parses one post detail object into a bean that is always returned, never null; after a
     * failure it keeps the fields set before the throwing step and leaves the rest unset. Sections
     * run in a fixed order: plain fields, videos, praising users, index picture, pictures, poster
     * info, then the official reply.
     */
    public static HotLineDetailsBean getHotLineDetailList(String json) {
        HotLineDetailsBean bean = new HotLineDetailsBean();
        try {
            JSONObject object = new JSONObject(json);
            // The plain fields are copied as text, numbers and flags included, and are converted
            // nowhere in this method.
            bean.setId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setPost_fid(JsonUtil.parseJsonBykey(object, "post_fid"));
            bean.setForum_id(JsonUtil.parseJsonBykey(object, "forum_id"));
            bean.setType_id(JsonUtil.parseJsonBykey(object, "type_id"));
            bean.setType_name(JsonUtil.parseJsonBykey(object, "type_name"));
            bean.setForum_title(JsonUtil.parseJsonBykey(object, "forum_title"));
            bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
            bean.setIs_back(JsonUtil.parseJsonBykey(object, "is_back"));
            bean.setIs_anonymous(JsonUtil.parseJsonBykey(object,
                    "is_anonymous"));
            bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                    "create_time"));
            bean.setComment_num(JsonUtil.parseJsonBykey(object,
                    "comment_num"));
            bean.setPraise_num(JsonUtil.parseJsonBykey(object, "praise_num"));
            bean.setAddress(JsonUtil.parseJsonBykey(object, "address"));
            bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
            bean.setShare(JsonUtil.parseJsonBykey(object, "share"));
            bean.setContent_url(JsonUtil
                    .parseJsonBykey(object, "content_url"));
            bean.setPicsnum(JsonUtil.parseJsonBykey(object, "pics_num"));
            bean.setIs_have_title(JsonUtil.parseJsonBykey(object,
                    "is_have_title"));
            bean.setOuser_id(JsonUtil.parseJsonBykey(object, "ouser_id"));
            bean.setStatus(JsonUtil.parseJsonBykey(object, "status"));
            bean.setIs_have_indexpic(JsonUtil.parseJsonBykey(object,
                    "is_have_indexpic"));
            bean.setIs_have_video(JsonUtil.parseJsonBykey(object,
                    "is_have_video"));
            bean.setIs_hot(JsonUtil.parseJsonBykey(object, "is_hot"));
            bean.setIs_top(JsonUtil.parseJsonBykey(object, "is_top"));
            bean.setIs_essence(JsonUtil.parseJsonBykey(object, "is_essence"));
            bean.setClick_num(JsonUtil.parseJsonBykey(object, "click_num"));
            bean.setPost_num(JsonUtil.parseJsonBykey(object, "post_num"));
            // contains tests the raw text, so it is true whenever the word "videos" appears
            // anywhere, even inside the content; the key lookup below makes the real decision.
            if (json.contains("videos")) {
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                        "videos"))) {
                    // The "videos" value is read back as text and reparsed as an array by
                    // getVideoList, which returns an empty list if that text is not an array.
                    bean.setVideoList(getVideoList(JsonUtil.parseJsonBykey(
                            object, "videos")));
                }
            }
            // Praising users fill three lists in step, one entry per array element, so index i in
            // the picture, id and name lists always refers to the same user.
            try {
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                        "praise_user_info"))) {
                    JSONArray objArray = object
                            .getJSONArray("praise_user_info");
                    ArrayList<ImageData> datas = new ArrayList<ImageData>();
                    ArrayList<String> focusUserid = new ArrayList<String>();
                    ArrayList<String> focusname = new ArrayList<String>();
                    for (int i = 0; i < objArray.length(); i++) {
                        // Empty defaults are reset on each pass, so one user's values never carry
                        // over to the next.
                        String userId = "";
                        String userName = "";
                        JSONObject child = objArray.getJSONObject(i);
                        userId = JsonUtil.parseJsonBykey(child,
                                "user_id");
                        userName = JsonUtil.parseJsonBykey(child,
                                "user_name");
                        // A missing or non-object avatar adds the empty placeholder instead of
                        // skipping, which keeps the three lists the same length. Example: two
                        // users where only the second has an avatar give pictures [placeholder,
                        // image] beside ids [first, second].
                        try {
                            JSONObject indexPicOBJ = child
                                    .getJSONObject("avatar");
                            datas.add(parseImages(indexPicOBJ));
                        } catch (Exception e) {
                            datas.add(setImages());
                        }
                        focusUserid.add(userId);
                        focusname.add(userName);
                    }
                    // The lists are stored only after the loop ends; a throw midway lands in the
                    // catch below and leaves all three unset.
                    bean.setFocusPics(datas);
                    bean.setFocusUserid(focusUserid);
                    bean.setFocusname(focusname);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // getJSONObject throws for a missing or non-object "indexpic", so the catch is
                // what sets the placeholder in those cases.
                JSONObject indexPicObj = object.getJSONObject("indexpic");
                if (indexPicObj != null) {
                    ImageData data = parseImages(indexPicObj);
                    bean.setIndexpic(data);
                } else {
                    ImageData data = setImages();
                    bean.setIndexpic(data);
                }


            } catch (Exception e) {
                e.printStackTrace();
                ImageData data = setImages();
                bean.setIndexpic(data);
            }
            // Gallery pictures are built inline rather than through parseImages, with width and
            // height taken from their own keys.
            try {
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                        "pics"))) {
                    JSONArray objArray = object.getJSONArray("pics");
                    ImageData data = null;
                    ArrayList<ImageData> datas = new ArrayList<ImageData>();
                    for (int i = 0; i < objArray.length(); i++) {
                        JSONObject child = objArray.getJSONObject(i);

                        if (child != null) {
                            // A new ImageData is made for each element so list entries never share
                            // one object.
                            data = new ImageData();
                            // Example: host "h/", dir "d/", filepath "p/" and filename "f.jpg"
                            // give "h/d/p/f.jpg"; no separator is added, so each part must carry
                            // its own slashes.
                            data.url = JsonUtil.parseJsonBykey(child,
                                    "host")
                                    + JsonUtil.parseJsonBykey(child,
                                    "dir")
                                    + JsonUtil.parseJsonBykey(child,
                                    "filepath")
                                    + JsonUtil.parseJsonBykey(child,
                                    "filename");
                            // Width and height text go through ConvertUtils.toInt with 0 passed as
                            // the fallback value.
                            data.width = ConvertUtils.toInt(
                                    JsonUtil.parseJsonBykey(child,
                                            "imgwidth"), 0);
                            data.height = ConvertUtils.toInt(
                                    JsonUtil.parseJsonBykey(child,
                                            "imgheight"), 0);
                            datas.add(data);
                        }
                    }
                    // The picture list is stored only after the loop, so one non-object element
                    // leaves the whole list unset.
                    bean.setPicList(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user_info lookup sits outside any inner try; if that key holds a non-object
            // value, getJSONObject throws to the outer catch and skips the official reply, leaving
            // those fields unset.
            if (!Util.isEmpty(JsonUtil
                    .parseJsonBykey(object, "user_info"))) {
                JSONObject user_info = object.getJSONObject("user_info");
                // Only the avatar is guarded here, so an avatar failure still lets the poster's id
                // and name be read below.
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(
                            user_info, "avatar"))) {
                        JSONObject urlObj = user_info
                                .getJSONObject("avatar");
                        ImageData imageData = parseImages(urlObj);
                        bean.setAvatar(imageData);
                    } else {
                        bean.setAvatar(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());
                }
                // The poster's id comes from the nested user_info, not from the post's own
                // top-level keys.
                bean.setUser_id(JsonUtil.parseJsonBykey(user_info, "user_id"));
                bean.setUsername(JsonUtil.parseJsonBykey(user_info,
                        "user_name"));
            }
            // The official reply is filled only when its content is non-empty; an official_info
            // with empty content leaves every official field unset, avatar included.
            if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                    "official_info"))) {
                JSONObject official_info = object
                        .getJSONObject("official_info");
                String content = JsonUtil.parseJsonBykey(official_info,
                        "content");
                // TextUtils.isEmpty is true for null and for a zero-length string, so both skip
                // the official fields.
                if (!TextUtils.isEmpty(content)) {
                    try {
                        if (!Util.isEmpty(JsonUtil.parseJsonBykey(
                                official_info, "avatar"))) {
                            JSONObject urlObj = official_info
                                    .getJSONObject("avatar");
                            ImageData imageData = parseImages(urlObj);
                            bean.setOfficial_avatar(imageData);
                        } else {
                            bean.setOfficial_avatar(setImages());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bean.setOfficial_avatar(setImages());
                    }
                    bean.setOfficial_id(JsonUtil.parseJsonBykey(
                            official_info, "id"));
                    bean.setOfficial_name(JsonUtil.parseJsonBykey(
                            official_info, "user_name"));
                    bean.setOfficial_content(content);
                    bean.setOfficial_create_time(JsonUtil.parseJsonBykey(
                            official_info, "create_time"));
                    bean.setOfficial_is_satisfied(JsonUtil.parseJsonBykey(
                            official_info, "is_satisfied"));
                    bean.setOfficial_post_id(JsonUtil.parseJsonBykey(
                            official_info, "post_id"));
                    bean.setOfficial_reply_num(JsonUtil.parseJsonBykey(
                            official_info, "reply_num"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Parses an array of posts for a comment list; each bean gets text fields, two media flags,
     * nested replies, videos, pictures and poster info. The list is never null and keeps the posts
     * parsed before any failure.
     */
    public static ArrayList<HotLineDetailsCommentBean> getCommentList(
            String json) {
        ArrayList<HotLineDetailsCommentBean> list = new ArrayList<HotLineDetailsCommentBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineDetailsCommentBean bean = new HotLineDetailsCommentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setOuser_id(JsonUtil.parseJsonBykey(object,
                        "ouser_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                bean.setIs_back(JsonUtil.parseJsonBykey(object, "is_back"));
                bean.setIs_anonymous(JsonUtil.parseJsonBykey(object,
                        "is_anonymous"));

                bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                        "create_time"));
                bean.setPost_fid(JsonUtil.parseJsonBykey(object, "post_fid"));
                bean.setForum_id(JsonUtil.parseJsonBykey(object, "forum_id"));
                bean.setForum_title(JsonUtil.parseJsonBykey(object,
                        "forum_title"));
                bean.setPraise_num(JsonUtil.parseJsonBykey(object,
                        "praise_num"));
                bean.setComment_num(JsonUtil.parseJsonBykey(object,
                        "comment_num"));
                bean.setStatus(JsonUtil.parseJsonBykey(object, "status"));
                // The flags are set before the picture block below, which reads one of them back;
                // keeping this order matters.
                bean.setIs_have_indexpic(ConvertUtils.toBoolean(JsonUtil
                                .parseJsonBykey(object, "is_have_indexpic"),
                        false));
                bean.setIs_have_video(ConvertUtils.toBoolean(JsonUtil
                                .parseJsonBykey(object, "is_have_video"),
                        false));
                // The "comment_content" value is reparsed by getReplyList; when the key is empty
                // the reply list stays unset rather than becoming an empty list.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                        "comment_content"))) {
                    ArrayList<HotLineReplyBean> replyList = getReplyList(JsonUtil
                            .parseJsonBykey(object, "comment_content"));
                    bean.setReplyList(replyList);
                }


                // Here contains runs on the whole array text, not on this element, so once any
                // element mentions "videos" the per-element key check alone decides for every
                // element.
                if (json.contains("videos")) {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                            "videos"))) {
                        bean.setVideoList(getVideoList(JsonUtil
                                .parseJsonBykey(object, "videos")));
                    }
                }

                try {
                    // The pictures are read only when the index picture flag set above is true; a
                    // post with pictures but a false flag gets no picture list.
                    if (bean.isIs_have_indexpic()) {
                        if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                                "pics"))) {

                            JSONArray objArray = object.getJSONArray("pics");
                            ImageData data = null;
                            ArrayList<ImageData> datas = new ArrayList<ImageData>();
                            for (int j = 0; j < objArray.length(); j++) {
                                JSONObject child = objArray.getJSONObject(j);

                                if (child != null) {
                                    data = new ImageData();
                                    // Same four-part join as in getHotLineDetailList: the parts
                                    // are concatenated with nothing between them.
                                    data.url = JsonUtil.parseJsonBykey(
                                            child, "host")
                                            + JsonUtil.parseJsonBykey(
                                            child, "dir")
                                            + JsonUtil.parseJsonBykey(
                                            child, "filepath")
                                            + JsonUtil.parseJsonBykey(
                                            child, "filename");
                                    data.width = ConvertUtils.toInt(
                                            JsonUtil.parseJsonBykey(
                                                    child, "imgwidth"), 0);
                                    data.height = ConvertUtils.toInt(
                                            JsonUtil.parseJsonBykey(
                                                    child, "imgheight"), 0);
                                    datas.add(data);
                                }
                            }
                            // The list is stored only after the loop, so one non-object element
                            // leaves this post without pictures.
                            bean.setPicList(datas);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // As in the detail parser, getJSONObject sits outside the inner try; a non-object
                // user_info throws to the outer catch and ends the whole loop, dropping this post
                // and all later ones.
                if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                        "user_info"))) {
                    JSONObject user_info = object.getJSONObject("user_info");
                    try {
                        if (!Util.isEmpty(JsonUtil.parseJsonBykey(
                                user_info, "avatar"))) {
                            JSONObject urlObj = user_info
                                    .getJSONObject("avatar");
                            ImageData imageData = parseImages(urlObj);
                            bean.setAvatar(imageData);
                        } else {
                            bean.setAvatar(setImages());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bean.setAvatar(setImages());
                    }
                    // The commenter id is taken from the nested "user_id" key.
                    bean.setUserid(JsonUtil.parseJsonBykey(user_info,
                            "user_id"));
                    bean.setUsername(JsonUtil.parseJsonBykey(user_info,
                            "user_name"));
                }

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a video array; the playback source comes from the "m3u8" key and each cover image
     * falls back to the placeholder. The list is never null.
     */
    public static ArrayList<HotLineVideoBean> getVideoList(String json) {
        ArrayList<HotLineVideoBean> list = new ArrayList<HotLineVideoBean>();
        try {
            JSONArray objArray = new JSONArray(json);
            int length = objArray.length();
            for (int i = 0; i < length; i++) {
                HotLineVideoBean bean = new HotLineVideoBean();
                JSONObject object = objArray.getJSONObject(i);
                bean.setMtype(JsonUtil.parseJsonBykey(object, "mtype"));
                bean.setSource(JsonUtil.parseJsonBykey(object, "m3u8"));
                bean.setIs_audio(JsonUtil
                        .parseJsonBykey(object, "is_audio"));
                bean.setTime(JsonUtil.parseJsonBykey(object, "time"));
                // The cover has its own try so a bad cover keeps the video in the list with an
                // empty image.
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                            "img"))) {
                        JSONObject child = object.getJSONObject("img");
                        ImageData imageData = parseImages(child);
                        bean.setVideoImg(imageData);
                    } else {
                        bean.setVideoImg(setImages());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setVideoImg(setImages());
                }

                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a reply array, used by getCommentList for nested replies; each reply gets its author,
     * reply target and an avatar or the placeholder.
     */
    public static ArrayList<HotLineReplyBean> getReplyList(String json) {
        ArrayList<HotLineReplyBean> list = new ArrayList<HotLineReplyBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int j = 0; j < length; j++) {
                HotLineReplyBean bean = new HotLineReplyBean();
                JSONObject child = array.getJSONObject(j);
                bean.setId(JsonUtil.parseJsonBykey(child, "id"));
                bean.setAddress(JsonUtil.parseJsonBykey(child, "address"));
                bean.setContent(JsonUtil.parseJsonBykey(child, "content"));
                bean.setUserid(JsonUtil.parseJsonBykey(child, "user_id"));
                bean.setUsername(JsonUtil
                        .parseJsonBykey(child, "user_name"));
                bean.setReply_uid(JsonUtil.parseJsonBykey(child,
                        "reply_uid"));
                bean.setReply_uname(JsonUtil.parseJsonBykey(child,
                        "reply_uname"));
                // The avatar is guarded separately so one bad avatar does not drop the reply.
                try {
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(child,
                            "avatar"))) {
                        JSONObject urlObj = child.getJSONObject("avatar");
                        ImageData imageData = parseImages(urlObj);
                        bean.setAvatar(imageData);
                    } else {
                        bean.setAvatar(setImages());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bean.setAvatar(setImages());

                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps message detail entries using only top-level keys; the forum id is read from "post_fid"
     * and the user id from the element's own "user_id".
     */
    public static ArrayList<HotLineDataBean> getMSGDetailData(String json) {
        ArrayList<HotLineDataBean> list = new ArrayList<HotLineDataBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineDataBean bean = new HotLineDataBean();
                JSONObject object = array.getJSONObject(i);
                bean.setContent(
                        JsonUtil.parseJsonBykey(object, "content"));
                bean.setTitle(
                        JsonUtil.parseJsonBykey(object, "title"));
                bean.setCreate_time(
                        JsonUtil.parseJsonBykey(object, "create_time"));
                bean.setPost_id(
                        JsonUtil.parseJsonBykey(object, "post_id"));
                bean.setForum_id(
                        JsonUtil.parseJsonBykey(object, "post_fid"));
                bean.setUsername(JsonUtil
                        .parseJsonBykey(object, "user_name"));
                bean.setUser_info_user_id(JsonUtil
                        .parseJsonBykey(object, "user_id"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses one department header object but returns it inside a list, which therefore holds at
     * most one bean and is empty when the text is not a JSON object.
     */
    public static ArrayList<HotLineDepartmentBean> getModuleHeaderList(
            String json) {
        ArrayList<HotLineDepartmentBean> list = new ArrayList<HotLineDepartmentBean>();
        try {
            JSONObject object = new JSONObject(json);
            HotLineDepartmentBean bean = new HotLineDepartmentBean();
            // The "isMyCare" key is camel case, unlike the other keys read here.
            bean.setIs_my_care(JsonUtil.parseJsonBykey(object, "isMyCare"));
            bean.setId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
            bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
            bean.setFid(JsonUtil.parseJsonBykey(object, "fid"));
            bean.setAll_post_num(JsonUtil.parseJsonBykey(object,
                    "all_post_num"));
            bean.setCares_num(JsonUtil.parseJsonBykey(object, "cares_num"));
            bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
            bean.setCss_id(JsonUtil.parseJsonBykey(object, "css_id"));
            bean.setIs_rank(JsonUtil.parseJsonBykey(object, "is_rank"));
            bean.setReply_num(JsonUtil.parseJsonBykey(object, "reply_num"));
            bean.setSatisfaction_rate(JsonUtil.parseJsonBykey(object,
                    "satisfaction_rate"));
            // Background and index picture each have their own try, so a failure in one still lets
            // the other be set.
            try {
                JSONObject indexPicObj = object.getJSONObject("background");
                if (indexPicObj != null) {
                    ImageData data = parseImages(indexPicObj);
                    bean.setModule_bg_url(data);
                } else {
                    ImageData data = setImages();
                    bean.setModule_bg_url(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImageData data = setImages();
                bean.setModule_bg_url(data);
            }
            try {
                JSONObject indexPicObj = object.getJSONObject("indexpic");
                if (indexPicObj != null) {
                    ImageData data = parseImages(indexPicObj);
                    bean.setPicUrl(data);
                } else {
                    ImageData data = setImages();
                    bean.setPicUrl(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImageData data = setImages();
                bean.setPicUrl(data);
            }
            // The live entry is wrapped in a one-element list; when "tuwenol" is missing or not an
            // object, getJSONObject throws and the catch leaves that list unset with no
            // placeholder.
            try {
                JSONObject tuwenObj = object.getJSONObject("tuwenol");
                if (tuwenObj != null) {
                    HotLineTuWenBean tuwenBean = new HotLineTuWenBean();
                    ArrayList<HotLineTuWenBean> tuwenBeanList = new ArrayList<>();
                    tuwenBean.setId(JsonUtil.parseJsonBykey(tuwenObj, "tuwenol_id"));
                    tuwenBean.setTitle(JsonUtil.parseJsonBykey(tuwenObj, "title"));
                    tuwenBean.setLive_status(JsonUtil.parseJsonBykey(tuwenObj, "live_status"));
                    tuwenBean.setInlink(JsonUtil.parseJsonBykey(tuwenObj, "inlink"));
                    tuwenBeanList.add(tuwenBean);
                    bean.setTuwenList(tuwenBeanList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bean is added after all optional parts, so it reaches the list even when those
            // parts fail.
            list.add(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Parses index entries with id, module id, title, outside link and an index picture that falls
     * back to the placeholder. The list is never null.
     */
    public static ArrayList<HotLineDepartmentBean> getIndexList(String json) {
        ArrayList<HotLineDepartmentBean> list = new ArrayList<HotLineDepartmentBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            for (int i = 0; i < length; i++) {
                HotLineDepartmentBean bean = new HotLineDepartmentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setModuleId(JsonUtil.parseJsonBykey(object,
                        "module_id"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                bean.setOutLink(JsonUtil.parseJsonBykey(object,
                        "outlink"));
                try {
                    JSONObject indexPicObj = object.getJSONObject("indexpic");
                    if (indexPicObj != null) {
                        ImageData data = parseImages(indexPicObj);
                        bean.setPicUrl(data);
                    } else {
                        ImageData data = setImages();
                        bean.setPicUrl(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ImageData data = setImages();
                    bean.setPicUrl(data);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Accepts two shapes chosen by the first character: text starting with "[" is an array whose
     * items use id, title, column_id, outlink and indexpic, and anything else is an object whose
     * "module" array uses id, name, module_id, url and icon. Both shapes fill the same bean
     * fields.
     */
    public static ArrayList<HotLineDepartmentBean> getIndexModuleData(
            String json) {
        ArrayList<HotLineDepartmentBean> list = new ArrayList<HotLineDepartmentBean>();
        // Empty or null text returns the empty list before startsWith is reached.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        // Only the very first character is tested, so an array preceded by whitespace goes to the
        // object branch, fails to parse as an object and yields an empty list.
        if (json.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(json);
                JSONObject object = null;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    HotLineDepartmentBean bean = new HotLineDepartmentBean();
                    bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                    bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                    // In this shape the module id comes from "column_id".
                    bean.setModuleId(JsonUtil.parseJsonBykey(object,
                            "column_id"));
                    bean.setOutLink(JsonUtil.parseJsonBykey(object,
                            "outlink"));
                    try {
                        JSONObject indexPicObj = object
                                .getJSONObject("indexpic");
                        if (indexPicObj != null) {
                            ImageData data = parseImages(indexPicObj);
                            bean.setPicUrl(data);
                        } else {
                            ImageData data = setImages();
                            bean.setPicUrl(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageData data = setImages();
                        bean.setPicUrl(data);
                    }
                    list.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject object = new JSONObject(json);
                // An object without a "module" value produces an empty list and no error.
                if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(object,
                        "module"))) {
                    try {
                        JSONArray array = object.getJSONArray("module");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // The outer object variable is reused for each element, since the
                                // wrapper is not read again after the array is taken.
                                object = array.getJSONObject(i);
                                HotLineDepartmentBean bean = new HotLineDepartmentBean();
                                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                                // In this shape the title comes from "name", the link from "url"
                                // and the picture from "icon".
                                bean.setTitle(JsonUtil.parseJsonBykey(object, "name"));
                                bean.setModuleId(JsonUtil.parseJsonBykey(object,
                                        "module_id"));
                                bean.setOutLink(JsonUtil.parseJsonBykey(object,
                                        "url"));
                                try {
                                    JSONObject indexPicObj = object
                                            .getJSONObject("icon");
                                    if (indexPicObj != null) {
                                        ImageData data = parseImages(indexPicObj);
                                        bean.setPicUrl(data);
                                    } else {
                                        ImageData data = setImages();
                                        bean.setPicUrl(data);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ImageData data = setImages();
                                    bean.setPicUrl(data);
                                }
                                list.add(bean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds notice counts by reading keys "1" to "13" of one object in order, one bean per key,
     * carrying each entry's notice type and total as text.
     */
    public static ArrayList<HotLineMSGBean> getMSGStateData(String json) {
        ArrayList<HotLineMSGBean> list = new ArrayList<HotLineMSGBean>();
        try {
            JSONObject object = new JSONObject(json);
            for (int i = 0; i < 13; i++) {
                HotLineMSGBean bean = new HotLineMSGBean();
                // getJSONObject throws for a missing key and the outer catch then ends the loop,
                // so the list holds beans only for the keys before the first missing one. Example:
                // keys "1" to "5" present and "6" absent give five beans.
                JSONObject child = object.getJSONObject("" + (i + 1));
                if (child != null) {
                    bean.setNoticetype(JsonUtil.parseJsonBykey(child,
                            "noticetype"));
                    bean.setTotal(JsonUtil.parseJsonBykey(child, "total"));
                } else {
                    bean.setNoticetype((i + 1) + "");
                    bean.setTotal("0");
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a module's post list; each element gives a bean with counts, flags, an optional index
     * picture, poster info, gallery images and a video marker. The list is never null.
     */
    public static ArrayList<HotLineDataBean> getModuleListData(String json) {
        ArrayList<HotLineDataBean> list = new ArrayList<HotLineDataBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    HotLineDataBean bean = new HotLineDataBean();
                    JSONObject object = array.getJSONObject(i);
                    // Counts, flags and times are all copied as text, exactly as parseJsonBykey
                    // returns them.
                    bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                    bean.setForum_id(JsonUtil.parseJsonBykey(object,
                            "forum_id"));
                    bean.setPost_id(JsonUtil
                            .parseJsonBykey(object, "post_id"));
                    bean.setForum_title(JsonUtil.parseJsonBykey(object,
                            "forum_title"));
                    bean.setClick_num(JsonUtil.parseJsonBykey(object,
                            "click_num"));
                    bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                    bean.setIs_anonymous(JsonUtil.parseJsonBykey(object,
                            "is_anonymous"));
                    bean.setPics_num(JsonUtil.parseJsonBykey(object,
                            "pics_num"));
                    bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
                    bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                            "create_time"));
                    bean.setComment_num(JsonUtil.parseJsonBykey(object,
                            "comment_num"));
                    bean.setPraise_num(JsonUtil.parseJsonBykey(object,
                            "praise_num"));
                    bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
                    bean.setCreate_time_format(JsonUtil.parseJsonBykey(object,
                            "create_time_format"));
                    bean.setAddress(JsonUtil.parseJsonBykey(object, "address"));
                    bean.setIs_hot(JsonUtil.parseJsonBykey(object, "is_hot"));
                    bean.setIs_top(JsonUtil.parseJsonBykey(object, "is_top"));
                    bean.setIs_essence(JsonUtil.parseJsonBykey(object, "is_essence"));
                    bean.setCss_id(JsonUtil.parseJsonBykey(object, "css_id"));
                    bean.setIs_reply(JsonUtil.parseJsonBykey(object, "is_reply"));
                    bean.setType_id(JsonUtil.parseJsonBykey(object, "type_id"));
                    bean.setType_name(JsonUtil.parseJsonBykey(object, "type_name"));
                    bean.setReply_status(JsonUtil.parseJsonBykey(object, "reply_status"));

                    // Unlike most methods here, a missing or bad index picture sets null rather
                    // than the empty placeholder, so readers of the index picture must handle
                    // null.
                    try {
                        JSONObject indexPicObj = object.getJSONObject("indexpic");
                        if (indexPicObj != null) {
                            ImageData data = parseImages(indexPicObj);
                            bean.setIndex_pic(data);
                        } else {
                            bean.setIndex_pic(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bean.setIndex_pic(null);
                    }


                    // The has guard means a missing user_info leaves the name, both ids and the
                    // avatar unset; a user_info without "avatar" likewise leaves the avatar unset
                    // rather than using the placeholder.
                    if (object.has("user_info")) {
                        try {
                            JSONObject user_info = object.getJSONObject("user_info");
                            bean.setUsername(JsonUtil.parseJsonBykey(user_info,
                                    "user_name"));
                            // Two ids are kept apart: the user_info "id" and its "user_id" go to
                            // different fields.
                            bean.setUser_info_id(JsonUtil.parseJsonBykey(user_info,
                                    "id"));
                            bean.setUser_info_user_id(JsonUtil.parseJsonBykey(user_info,
                                    "user_id"));
                            if (user_info.has("avatar")) {
                                JSONObject avatar = user_info.getJSONObject("avatar");
                                if (avatar != null) {
                                    ImageData data = parseImages(avatar);
                                    bean.setAvatar(data);
                                } else {
                                    ImageData data = setImages();
                                    bean.setAvatar(data);
                                }
                            }
                        } catch (Exception e) {
                            // A failure inside user_info, including a non-object avatar, gives the
                            // placeholder avatar while the name and ids set before the throw are
                            // kept.
                            e.printStackTrace();
                            ImageData data = setImages();
                            bean.setAvatar(data);
                        }
                    }
                    // Gallery images go through parseImages and are stored only after the loop, so
                    // one non-object element leaves the images unset.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(object,
                            "pics"))) {
                        try {
                            JSONArray picsArray = object.getJSONArray("pics");
                            if (picsArray != null) {
                                ArrayList<ImageData> data = new ArrayList<ImageData>();
                                for (int j = 0; j < picsArray.length(); j++) {
                                    JSONObject indexPicObj = picsArray
                                            .getJSONObject(j);
                                    data.add(parseImages(indexPicObj));
                                }
                                bean.setImages(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!Util.isEmpty(JsonUtil
                            .parseJsonBykey(object, "video"))) {
                        try {
                            JSONObject video = object.getJSONObject("video");
                            if (video != null) {

                                // The video marker comes from "is_audio": the text "1" gives "0"
                                // and any other value, absent included, gives "1". Example:
                                // {"is_audio":"0"} sets the marker to "1".
                                if (!TextUtils.equals("1",
                                        JsonUtil.parseJsonBykey(video,
                                                "is_audio"))) {
                                    bean.setIs_have_video("1");
                                } else {
                                    bean.setIs_have_video("0");
                                }
                                // The cover is set only when "img" has a value; there is no
                                // placeholder, so the cover may stay unset.
                                if (!Util.isEmpty(JsonUtil
                                        .parseJsonBykey(video, "img"))) {
                                    JSONObject img = video.getJSONObject("img");
                                    if (img != null) {
                                        ImageData data = parseImages(img);
                                        bean.setVideoImg(data);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The bean is added after every guarded section, so a failure in pictures,
                    // user info or video never drops the post.
                    list.add(bean);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Parses grid entries with id, fid, title, counts, brief and an index picture that falls back
     * to the placeholder. The list is never null.
     */
    public static ArrayList<HotLineDepartmentBean> getGridList(String json) {
        ArrayList<HotLineDepartmentBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineDepartmentBean bean = new HotLineDepartmentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setFid(JsonUtil.parseJsonBykey(object, "fid"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(object,
                        "all_post_num"));
                bean.setCares_num(JsonUtil.parseJsonBykey(object, "cares_num"));
                bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
                try {
                    JSONObject indexPicObj = object.getJSONObject("indexpic");
                    if (indexPicObj != null) {
                        ImageData data = parseImages(indexPicObj);
                        bean.setPicUrl(data);
                    } else {
                        ImageData data = setImages();
                        bean.setPicUrl(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ImageData data = setImages();
                    bean.setPicUrl(data);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses board entries with counts, satisfaction and reply figures, online time, link and an
     * optional index picture; rates and counts stay as text.
     */
    public static ArrayList<HotLineDepartmentBean> getBBSBeanList(String json) {
        ArrayList<HotLineDepartmentBean> list = new ArrayList<HotLineDepartmentBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            for (int i = 0; i < length; i++) {
                HotLineDepartmentBean bean = new HotLineDepartmentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(object, "brief"));
                bean.setFid(JsonUtil.parseJsonBykey(object, "fid"));
                bean.setAll_post_num(JsonUtil.parseJsonBykey(object,
                        "all_post_num"));
                bean.setCares_num(JsonUtil
                        .parseJsonBykey(object, "cares_num"));
                bean.setSatisfaction_num(JsonUtil.parseJsonBykey(object,
                        "satisfaction_num"));
                bean.setSatisfaction_rate(JsonUtil.parseJsonBykey(object,
                        "satisfaction_rate"));
                bean.setReply_num(JsonUtil
                        .parseJsonBykey(object, "reply_num"));
                bean.setReply_rate(JsonUtil.parseJsonBykey(object,
                        "reply_rate"));
                bean.setIs_last(JsonUtil
                        .parseJsonBykey(object, "is_last"));
                bean.setOnline_time(JsonUtil.parseJsonBykey(object,
                        "online_time"));
                bean.setOutLink(JsonUtil.parseJsonBykey(object, "outlink"));
                try {

                    // The has guard means an absent "indexpic" leaves the picture unset, while
                    // only a present but non-object value takes the placeholder in the catch.
                    if (object.has("indexpic")) {
                        JSONObject indexPicObj = object
                                .getJSONObject("indexpic");
                        if (indexPicObj != null) {
                            ImageData data = parseImages(indexPicObj);
                            bean.setPicUrl(data);
                        } else {
                            ImageData data = setImages();
                            bean.setPicUrl(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ImageData data = setImages();
                    bean.setPicUrl(data);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one image from its four path parts and two optional size keys. Height and width are
     * set only when their key exists; otherwise they keep the values a new ImageData holds. A
     * conversion error sets the size to 0.
     */
    public static ImageData parseImages(JSONObject obj) {
        ImageData data = new ImageData();
        // The parts are joined with nothing between them, so an image whose parts are all empty
        // ends up with whatever the four empty lookups concatenate to.
        data.setUrl(JsonUtil.parseJsonBykey(obj, "host")
                + JsonUtil.parseJsonBykey(obj, "dir")
                + JsonUtil.parseJsonBykey(obj, "filepath")
                + JsonUtil.parseJsonBykey(obj, "filename"));
        try {
            // Each size has its own try, so a bad height does not stop the width from being read.
            if (obj.has("imgheight")) {
                data.setHeight(ConvertUtils.toInt(
                        JsonUtil.parseJsonBykey(obj, "imgheight")));
            }
        } catch (Exception e) {
            data.setHeight(0);
        }
        try {
            if (obj.has("imgwidth")) {
                data.setWidth(ConvertUtils.toInt(
                        JsonUtil.parseJsonBykey(obj, "imgwidth")));
            }
        } catch (Exception e) {
            data.setWidth(0);
        }
        return data;
    }

    /**
     * Returns an empty placeholder with a blank URL and zero size; a new object is made on each
     * call, so changing one placeholder never affects another.
     */
    public static ImageData setImages() {
        ImageData data = new ImageData();
        data.setUrl("");
        data.setHeight(0);
        data.setWidth(0);
        return data;
    }

    //获取自己的评论和留言
    public static ArrayList<HotLineDetailsCommentBean> getMyCommentData(
            String json) {
        // Maps the user's own entries with a field layout of its own: the title takes "content",
        // the content takes "reply_content", and the user id comes from user_info "id" rather than
        // "user_id".
        ArrayList<HotLineDetailsCommentBean> list = new ArrayList<HotLineDetailsCommentBean>();
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                HotLineDetailsCommentBean bean = new HotLineDetailsCommentBean();
                JSONObject object = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(object, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(object, "content"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(object,
                        "create_time"));
                bean.setContent(JsonUtil.parseJsonBykey(object,
                        "reply_content"));
                bean.setPost_fid(JsonUtil.parseJsonBykey(object, "post_fid"));
                // The flags use ConvertUtils.toBoolean with false passed as the fallback, as in
                // getPostComment.
                bean.setIs_have_indexpic(ConvertUtils.toBoolean(JsonUtil
                                .parseJsonBykey(object, "is_have_indexpic"),
                        false));
                bean.setIs_have_video(ConvertUtils.toBoolean(
                        JsonUtil.parseJsonBykey(object, "is_have_video"), false));

                // The has guard means a missing user_info leaves name, id and avatar unset; only a
                // failure inside it sets the placeholder avatar.
                if (object.has("user_info")) {
                    try {
                        JSONObject user_info = object.getJSONObject("user_info");
                        bean.setUsername(JsonUtil.parseJsonBykey(user_info,
                                "user_name"));
                        bean.setUserid(JsonUtil.parseJsonBykey(user_info,
                                "id"));
                        if (user_info.has("avatar")) {
                            JSONObject avatar = user_info.getJSONObject("avatar");
                            if (avatar != null) {
                                ImageData data = parseImages(avatar);
                                bean.setAvatar(data);
                            } else {
                                ImageData data = setImages();
                                bean.setAvatar(data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageData data = setImages();
                        bean.setAvatar(data);
                    }
                }
                // The bean is added even when user_info failed, keeping every parsed entry in the
                // list.
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
