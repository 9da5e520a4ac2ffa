package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.CommunityDataBean;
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
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                CommunityDataBean bean = new CommunityDataBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setContent(JsonUtil.parseJsonBykey(obj, "content"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                JSONObject user = obj.optJSONObject("user_info");
                if (user != null) {
                    bean.setUser_info_user_id(JsonUtil.parseJsonBykey(user, "user_id"));
                    bean.setUsername(JsonUtil.parseJsonBykey(user, "username"));
                    bean.setAvatar(parseImages(user.optJSONObject("avatar")));
                }
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static int backOffset;

    /** Where the next page of the support group's backup list starts. */
    public static int getBackOffset() {
        return backOffset;
    }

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
            JSONArray groups = new JSONArray(JsonUtil.getResponseDate(json));
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                CommunityDataBean header = new CommunityDataBean();
                header.setType("header");
                header.setTitle(JsonUtil.parseJsonBykey(group, "title"));
                list.add(header);
                JSONArray items = group.optJSONArray("list");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject obj = items.getJSONObject(j);
                    CommunityDataBean bean = new CommunityDataBean();
                    bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                    bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                    bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
                    bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                    bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                    bean.setIndex_pic(parseImages(obj.optJSONObject("indexpic")));
                    list.add(bean);
                }
            }
            backOffset += groups.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** An image object: host + dir + filepath + filename make its address. */
    public static ImageData parseImages(JSONObject obj) {
        if (obj == null) return null;
        ImageData data = new ImageData();
        data.url = JsonUtil.parseJsonBykey(obj, "host") + JsonUtil.parseJsonBykey(obj, "dir")
                + JsonUtil.parseJsonBykey(obj, "filepath") + JsonUtil.parseJsonBykey(obj, "filename");
        data.width = obj.optInt("width");
        data.height = obj.optInt("height");
        return data;
    }
}
