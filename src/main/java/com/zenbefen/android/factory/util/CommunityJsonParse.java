/*
 * Each reader takes an answer's text, usually unwrapped with JsonUtil.getResponseDate first. It
 * walks the arrays, reads each field with JsonUtil.parseJsonBykey, and builds image fields through
 * parseImages. The list readers never return null: a parse error is printed and the items read
 * before it are kept. The backup list also keeps a static offset, which each successful read moves
 * forward for the next page request.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.bean.CommunityCommentBean;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;
import com.zenbefen.android.factory.bean.CommunityVideoBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The community module's answers read into its beans.
 */
public class CommunityJsonParse {

    /**
     * The users who reported a post: an array of {id, content, create_time, user_info {user_id,
     * username, avatar {host, dir, filepath, filename, width, height}}}.
     */
    public static ArrayList<CommunityDataBean> getReportUserData(String json) {
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        try {
            // The text is read as a bare array, without the unwrapping the other lists use.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommunityDataBean bean = new CommunityDataBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                // Without user_info the user fields stay unset, but the entry is still added.
                JSONObject user = obj.optJSONObject("user_info");
                if (user != null) {
                    bean.setUser_info_user_id(JsonUtil.parseJsonBykey(user, "user_id"));
                    bean.setUsername(JsonUtil.parseJsonBykey(user, "username"));
                    bean.setAvatar(parseImages(user.optJSONObject("avatar")));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            // An item that is not an object, or unreadable text, stops the loop. The entries read
            // before it are returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Static, so one offset is shared by every caller in the process.
     */
    private static int backOffset;

    /** Where the next page of the support group's backup list starts. */
    public static int getBackOffset() {
        return backOffset;
    }

    /**
     * Setting it restarts the paging. getBackupList only ever adds to it.
     */
    public static void setBackOffset(int offset) {
        backOffset = offset;
    }

    /**
     * The support group's backup list: an array of groups {title, list [{id, title, content_fromid,
     * module_id, outlink, indexpic}]}, read as a header row per group followed by its items; the
     * offset moves on by the groups read.
     */
    public static ArrayList<CommunityDataBean> getBackupList(String json) {
        ArrayList<CommunityDataBean> list = new ArrayList<>();
        try {
            // The answer is unwrapped and must be an array of groups, or nothing is read.
            JSONArray groups = new JSONArray(JsonUtil.getResponseDate(json));
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                // A header row carries only the type "header" and the group title, so the list
                // mixes headers and items in display order.
                CommunityDataBean header = new CommunityDataBean();
                header.setType("header");
                header.setTitle(JsonUtil.parseJsonBykey(group, "title"));
                list.add(header);
                JSONArray items = group.optJSONArray("list");
                // A group without a list gives a header with no items.
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    CommunityDataBean bean = new CommunityDataBean();
                    bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                    bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                    bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                    bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                    // The indexpic object is read into the index_pic field.
                    bean.setIndex_pic(parseImages(obj.optJSONObject("indexpic")));
                    list.add(bean);
                }
            }
            // The offset grows by groups, not rows. Two groups with 3 and 0 items give 5 rows but
            // add 2. This step is reached only when every group parsed, so a failed read leaves
            // the offset unchanged while still returning the rows read.
            backOffset += groups.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** An image object: host + dir + filepath + filename make its address. */
    public static ImageData parseImages(JSONObject obj) {
        // A missing image object gives null rather than an empty image.
        if (obj == null) return null;
        ImageData data = new ImageData();
        // The four parts are joined as given, with no separator added between them.
        data.url = JsonUtil.parseJsonBykey(obj, "host") + JsonUtil.parseJsonBykey(obj, "dir")
                + JsonUtil.parseJsonBykey(obj, "filepath") + JsonUtil.parseJsonBykey(obj, "filename");
        // optInt gives 0 when width or height is missing or not a number.
        data.width = obj.optInt("width");
        data.height = obj.optInt("height");
        return data;
    }

    /** The pictures of an array of image objects; empty when there is none. */
    private static ArrayList<ImageData> parseImageList(JSONArray array) {
        ArrayList<ImageData> list = new ArrayList<>();
        // Items that are not objects are skipped, so the list may be shorter than the array. A
        // missing array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            ImageData data = parseImages(array.optJSONObject(i));
            if (data != null) list.add(data);
        }
        return list;
    }

    /**
     * A post's detail: an object (or an array whose first item is it) {id, title, content, content_html,
     * content_url, create_time, comment_num, click_num, forum_id, forum_title, user_id, username, avatar,
     * indexpic, is_back, is_essence, is_have_title, is_hot, is_top, status, disclaimer, address, focusPics [],
     * picList [], videoList [{is_audio, is_svideo, source, time, videoImg}]}; null when there is none.
     */
    public static CommunityNoteDetailBean getCommunityDetailList(String json) {
        try {
            String data = JsonUtil.getResponseDate(json);
            // A leading [ means an array, and only its first object is read. Otherwise the text is
            // read as one object.
            JSONObject obj = data.trim().startsWith("[") ? new JSONArray(data).optJSONObject(0) : new JSONObject(data);
            // An empty array, or a first item that is not an object, gives null.
            if (obj == null) return null;
            CommunityNoteDetailBean bean = new CommunityNoteDetailBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
            bean.setContent_html(JsonUtil.parseJsonBykey(obj, "content_html"));
            bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
            bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setComment_num(JsonUtil.parseJsonBykey(obj, "comment_num"));
            bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
            bean.setForum_id(JsonUtil.parseJsonBykey(obj, "forum_id"));
            bean.setForum_title(JsonUtil.parseJsonBykey(obj, "forum_title"));
            bean.setUser_id(JsonUtil.parseJsonBykey(obj, "user_id"));
            bean.setUsername(JsonUtil.parseJsonBykey(obj, "username"));
            // A missing avatar or indexpic leaves that image null.
            bean.setAvatar(parseImages(obj.optJSONObject("avatar")));
            bean.setIndexpic(parseImages(obj.optJSONObject("indexpic")));
            bean.setIs_back(JsonUtil.parseJsonBykey(obj, "is_back"));
            bean.setIs_essence(JsonUtil.parseJsonBykey(obj, "is_essence"));
            bean.setIs_have_title(JsonUtil.parseJsonBykey(obj, "is_have_title"));
            bean.setIs_hot(JsonUtil.parseJsonBykey(obj, "is_hot"));
            bean.setIs_top(JsonUtil.parseJsonBykey(obj, "is_top"));
            bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
            bean.setDisclaimer(JsonUtil.parseJsonBykey(obj, "disclaimer"));
            bean.setAddress(JsonUtil.parseJsonBykey(obj, "address"));
            // Missing focusPics or picList give empty lists, not null.
            bean.setFocusPics(parseImageList(obj.optJSONArray("focusPics")));
            bean.setPicList(parseImageList(obj.optJSONArray("picList")));
            ArrayList<CommunityVideoBean> videos = new ArrayList<>();
            JSONArray videoArray = obj.optJSONArray("videoList");
            for (int i = 0; videoArray != null && i < videoArray.length(); i++) {
                // A video item that is not an object throws, which turns the whole detail into
                // null.
                JSONObject v = videoArray.getJSONObject(i);
                CommunityVideoBean video = new CommunityVideoBean();
                video.setIs_audio(JsonUtil.parseJsonBykey(v, "is_audio"));
                video.setIs_svideo(JsonUtil.parseJsonBykey(v, "is_svideo"));
                video.setSource(JsonUtil.parseJsonBykey(v, "source"));
                video.setTime(JsonUtil.parseJsonBykey(v, "time"));
                video.setVideoImg(parseImages(v.optJSONObject("videoImg")));
                videos.add(video);
            }
            // The video list is always set, and is empty when videoList is absent.
            bean.setVideoList(videos);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including unreadable text, gives null instead of a partial bean.
            return null;
        }
    }

    /** A post's replies: an array of {id, post_fid, user_id, username, avatar, create_time, content, picList []}. */
    public static ArrayList<CommunityCommentBean> getCommentList(String json) {
        ArrayList<CommunityCommentBean> list = new ArrayList<>();
        try {
            // The answer is unwrapped first, unlike the report list.
            JSONArray array = new JSONArray(JsonUtil.getResponseDate(json));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommunityCommentBean bean = new CommunityCommentBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setPost_fid(JsonUtil.parseJsonBykey(obj, "post_fid"));
                bean.setUser_id(JsonUtil.parseJsonBykey(obj, "user_id"));
                bean.setUsername(JsonUtil.parseJsonBykey(obj, "username"));
                bean.setAvatar(parseImages(obj.optJSONObject("avatar")));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                // A missing picList gives an empty list, not null.
                bean.setPicList(parseImageList(obj.optJSONArray("picList")));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The forums the user manages: an array of {title}. */
    public static ArrayList<CommunityBBSBean> getBBSBeanList(String json) {
        ArrayList<CommunityBBSBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(JsonUtil.getResponseDate(json));
            for (int i = 0; i < array.length(); i++) {
                CommunityBBSBean bean = new CommunityBBSBean();
                // Only the title is read from each forum. Any item that is not an object ends the
                // list there.
                bean.setTitle(JsonUtil.parseJsonBykey(array.getJSONObject(i), "title"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
