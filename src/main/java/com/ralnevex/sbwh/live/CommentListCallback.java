/*
 * Fills LiveCommentActvity's shared list from one page of the comment answer and keeps the
 * activity's loading and refreshing flags in step with the request. onStart marks loading so pull
 * refreshes are ignored meanwhile. onFinish clears both flags and ends the pull animation, whether
 * the request worked or not.
 */
package com.ralnevex.sbwh.live;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the live comments: the first page starts the list again, later pages add to it.
 */
class CommentListCallback extends AsyncHttpResponseHandler {
	private final LiveCommentActvity activity;

	CommentListCallback(LiveCommentActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.loading = true;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray rows = new JSONObject(content).getJSONArray("data");
			// The clear waits for the answer, so the old rows stay visible until the new first
			// page arrives.
			if (activity.mCurPage == 1) {
				activity.mList.clear();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				Map<String, Object> comment = new HashMap<String, Object>();
				// Only the keys in the activity's from array are copied, and optString turns a
				// missing key into an empty string.
				for (String key : activity.from) {
					comment.put(key, row.optString(key));
				}
				activity.mList.add(comment);
			}
			activity.mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
		}
	}

	@Override
	public void onFinish() {
		activity.loading = false;
		activity.refreshing = false;
		activity.mListView.onRefreshComplete();
	}
}
