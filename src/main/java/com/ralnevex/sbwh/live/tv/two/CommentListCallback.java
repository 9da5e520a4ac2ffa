/*
 * Fills the shared static comment list from one page of the comment response and refreshes the
 * adapter; the pull-to-refresh view is released when the request finishes.
 */
package com.ralnevex.sbwh.live.tv.two;

import com.loopj.android.http.AsyncHttpResponseHandler;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the stream's comments: the first page starts the list again, later pages add to it.
 */
class CommentListCallback extends AsyncHttpResponseHandler {
    private final TVLiveTwoActivity activity;

    CommentListCallback(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String content) {
        try {
            JSONArray rows = new JSONObject(content).getJSONArray("data");
            // commentPage must be set before the request: page 1 clears the list, any other page
            // appends, so loading the same later page twice adds its comments twice.
            if (activity.commentPage == 1) {
                TVLiveTwoActivity.commentList.clear();
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Map comment = new HashMap();
                for (String key : new String[] { "nickname", "time", "content" }) {
                    // optString stands in for missing fields, so a row without one is still added
                    // instead of throwing.
                    comment.put(key, row.optString(key));
                }
                TVLiveTwoActivity.commentList.add(comment);
            }
            activity.commentAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // onFinish runs after success or failure, so the refresh spinner stops even when the
        // request fails or the JSON does not parse.
        activity.pullRefreshView.onRefreshComplete();
    }
}
