/*
 * Handles the server's answer to a posted comment: only the literal message ok counts as success,
 * and any other message is shown as a toast.
 */
package com.ralnevex.sbwh.live;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a posted comment: once taken, others are told and the comments load again from the top.
 */
class CommentDetailCallback extends AsyncHttpResponseHandler {
	private final LiveCommentActvity activity;

	CommentDetailCallback(LiveCommentActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			String message = new JSONObject(content).optString("message");
			if ("ok".equals(message)) {
				// The broadcast goes out first so listeners elsewhere can refresh. The page is
				// then reset to 1 so CommentListCallback clears the list before adding the new
				// rows.
				activity.sendCommentBroadcast();
				activity.mCurPage = 1;
				activity.loadComments();
			} else {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}
	}
}
