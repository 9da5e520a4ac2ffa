/*
 * Handles the server's answer to a comment posted from the comment screen. A JSON body whose
 * "message" is "ok" counts as success. On success the input dialog is emptied and closed, and the
 * comment list is read again from page one. Any other message is shown in a toast, with a default
 * text if none was sent. Unparsable bodies and network failures each show their own toast.
 */
package com.ralnevex.sbwh.news.comment;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a posted comment: the box closes and the comments are read again from page 1.
 */
class CommentPostCallback extends AsyncHttpResponseHandler {
	private final CommentActivity activity;

	CommentPostCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
				// The dialog may not exist yet. clear runs before dismiss so that a reopened box
				// starts empty.
				if (activity.loadingDialog != null) {
					activity.loadingDialog.clear();
					activity.loadingDialog.dismiss();
				}
				// Setting page 1 before loading makes the list start again instead of appending a
				// later page.
				activity.pageNumber = 1;
				activity.loadCommentPage();
				// Returning here skips the failure toast below.
				return;
			}
			Toast.makeText(activity, json.optString("message", "评论失败"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
