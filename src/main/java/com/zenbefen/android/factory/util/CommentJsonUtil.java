/*
 * The answer may be a bare array or object, or either one wrapped under data. Each object becomes
 * a bean holding its state and copywriting_credit.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ScoreBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the answer to a posted comment: one entry per comment, or an object; an entry the answer
 * holds as null stays null in the list.
 */
public class CommentJsonUtil {

    public static List<ScoreBean> getScore(String json) {
        List<ScoreBean> list = new ArrayList<>();
        try {
            Object root = new org.json.JSONTokener(json).nextValue();
            // A data member is unwrapped first, so {"data":[...]} reads the same as [...]. An
            // object without data is read as the single entry.
            if (root instanceof JSONObject && ((JSONObject) root).has("data")) {
                root = ((JSONObject) root).opt("data");
            }
            if (root instanceof JSONArray) {
                JSONArray array = (JSONArray) root;
                for (int i = 0; i < array.length(); i++) {
                    // Items that are not objects become null in place, keeping indexes aligned
                    // with the posted comments.
                    list.add(toScore(array.optJSONObject(i)));
                }
            } else if (root instanceof JSONObject) {
                list.add(toScore((JSONObject) root));
            }
        } catch (Exception e) {
            // Unreadable text returns what was read so far, often an empty list, never null.
            return list;
        }
        return list;
    }

    private static ScoreBean toScore(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        ScoreBean bean = new ScoreBean();
        bean.setState(obj.optString("state"));
        bean.setCopywriting_credit(obj.optString("copywriting_credit"));
        return bean;
    }
}
