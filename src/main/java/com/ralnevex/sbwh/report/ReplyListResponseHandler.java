/*
 * Inserts the replies returned for one comment into the comment list and redraws it. Rows are
 * added through CommentListResponseHandler.addRows at a position derived from firstResult.
 * Malformed JSON is only logged.
 */
package com.ralnevex.sbwh.report;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replies to one comment, put under it in the list.
 */
class ReplyListResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeCommentListActivity activity;
	private final Integer firstResult;
	final String pullDown;

	ReplyListResponseHandler(ReportBrokeCommentListActivity activity, Integer firstResult, String pullDown) {
		this.activity = activity;
		this.firstResult = firstResult;
		this.pullDown = pullDown;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONArray replies = new JSONObject(content).getJSONArray("data");
			// at is the slot just after firstResult, capped at the list size, and a null
			// firstResult gives -1. Example: firstResult 3 with 10 comments gives 4, while
			// firstResult 12 gives 10, the end of the list.
			int at = firstResult == null ? -1 : Math.min(firstResult + 1, activity.comments.size());
			CommentListResponseHandler.addRows(activity.comments, replies, at);
			activity.commentAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
