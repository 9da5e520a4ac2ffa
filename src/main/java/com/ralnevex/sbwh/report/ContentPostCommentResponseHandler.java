/*
 * Handles the server reply to posting a comment on the report. Only a JSON body whose "message" is
 * "ok" counts as success. Then the input dialog closes, a toast confirms, and loadContent reads
 * the report again so its comment count is refreshed.
 */
package com.ralnevex.sbwh.report;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.live.CommentInputDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a comment on the report: the box closes and the report is read again with its new count.
 */
class ContentPostCommentResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeContentActivity activity;
	private final CommentInputDialog target;

	ContentPostCommentResponseHandler(ReportBrokeContentActivity activity, CommentInputDialog target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				target.dismiss();
				Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
				activity.loadContent();
				return;
			}
			// Any other message is shown as the server sent it, and an absent one falls back to
			// the failure text. The dialog stays open so the text can be sent again.
			Toast.makeText(activity, json.optString("message", "评论失败"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			// A body that is not a JSON object ends here with the generic failure toast.
			Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// Network or HTTP errors also leave the dialog open.
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
