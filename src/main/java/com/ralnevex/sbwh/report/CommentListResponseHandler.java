/*
 * Loads one page of comments into the activity's comments list and notifies the adapter. page and
 * loading are shared with the refresh listener.
 */
package com.ralnevex.sbwh.report;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a report's comments: page 1 replaces the list, later pages add to it.
 */
class CommentListResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeCommentListActivity activity;

	CommentListResponseHandler(ReportBrokeCommentListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Turns each JSON comment into a map of id, nickname, time, content and counts, with missing
	 * counts as "0", and returns how many were read. With at set to -1 the rows go to the end.
	 * With at set to 2 and three comments, they go in at indices 2, 3 and 4, ahead of the rows
	 * already there.
	 */
	static int addRows(java.util.List rows, JSONArray comments, int at) throws JSONException {
		for (int i = 0; i < comments.length(); i++) {
			JSONObject comment = comments.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("id", comment.optString("id"));
			row.put("nickname", comment.optString("nickname"));
			row.put("time", comment.optString("time"));
			row.put("content", comment.optString("content"));
			row.put("likeCount", comment.optString("likeCount", "0"));
			row.put("commentCount", comment.optString("commentCount", "0"));
			rows.add(at < 0 ? rows.size() : at + i, row);
		}
		return comments.length();
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray comments = new JSONObject(content).getJSONArray("data");
			if (activity.page == 1) {
				activity.comments.clear();
			} else if (comments.length() == 0) {
				activity.page--;
				Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			addRows(activity.comments, comments, -1);
			activity.commentAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		// The indicator is ended only for loads marked as loading. The flag is cleared so a
		// repeated onFinish does nothing.
		if (activity.loading) {
			activity.loading = false;
			activity.commentListView.onRefreshComplete();
		}
	}
}
