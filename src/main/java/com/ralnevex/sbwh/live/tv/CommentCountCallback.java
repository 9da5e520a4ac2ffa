/*
 * Handles the comment count response by writing its "total" field into the count text.
 */
package com.ralnevex.sbwh.live.tv;

import com.loopj.android.http.AsyncHttpResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many comments the channel has, shown beside the comment entry.
 */
class CommentCountCallback extends AsyncHttpResponseHandler {
	private final TVLiveActivity activity;

	CommentCountCallback(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// A body without an integer "total" throws JSONException, which is logged below, and
			// the old count stays shown.
			activity.commentCountText.setText(String.valueOf(new JSONObject(content).getInt("total")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
