/*
 * Turns vote-module JSON into beans with org.json, reading each field through
 * JsonUtil.parseJsonBykey. The column reader returns every column read before a parsing error,
 * possibly none. The detail reader gives null on any error.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ModEventVotingColumnBean;
import com.zenbefen.android.factory.bean.ModEventVotingDetailBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The vote module's answers read into its beans.
 */
public class ModEventVotingJsonParse {

    /** The plates a vote may be posted in: an array of {id, title}. */
    public static List<ModEventVotingColumnBean> getColumnData(String json) {
        // Created before parsing, so a malformed answer still returns an empty list and never
        // null.
        List<ModEventVotingColumnBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an entry is not an object, which ends the loop and
                // keeps only the entries before it.
                JSONObject obj = array.getJSONObject(i);
                ModEventVotingColumnBean bean = new ModEventVotingColumnBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The answer to a new vote: {order_id, notice, status}; null when it is no object. */
    public static ModEventVotingDetailBean getCommunityDetailList(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ModEventVotingDetailBean bean = new ModEventVotingDetailBean();
            bean.setOrder_id(JsonUtil.parseJsonBykey(obj, "order_id"));
            bean.setNotice(JsonUtil.parseJsonBykey(obj, "notice"));
            bean.setStatus(JsonUtil.parseJsonBykey(obj, "status"));
            return bean;
        } catch (Exception e) {
            // Null tells the caller that the answer could not be read, including empty text.
            return null;
        }
    }
}
