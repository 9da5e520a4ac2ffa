/*
 * Puts the comment count from the server's answer on the broadcast screen's comment button.
 */
package com.ralnevex.sbwh.live.broadcast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's comments: their count is shown on the comment button.
 */
class CommentResponseHandler extends AsyncHttpResponseHandler {
	private final LiveBroadcastActivity activity;

	CommentResponseHandler(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A total field wins, and without one the data array's length is used: no total and
			// five rows show 5. The array is read even when total is present, so an answer without
			// data leaves the count unchanged.
			activity.commentCountText.setText(String.valueOf(json.optInt("total", json.getJSONArray("data").length())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
