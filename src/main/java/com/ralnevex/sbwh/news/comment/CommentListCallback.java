/*
 * Replaces CommentActivity's static commentList with every row CommentRows.addTo parses from the
 * reply, then notifies the activity's adapter. type and isNew are stored exactly as given at
 * construction.
 */
package com.ralnevex.sbwh.news.comment;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

/**
 * All comments of one item at once (loadComments): they replace the list.
 */
class CommentListCallback extends AsyncHttpResponseHandler {
	private final CommentActivity activity;
	final Integer type;
	final String isNew;

	CommentListCallback(CommentActivity activity, Integer type, String isNew) {
		this.activity = activity;
		this.type = type;
		this.isNew = isNew;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// commentList is static and so shared by every CommentActivity. It is cleared before
			// parsing begins, so if addTo throws, the clear has already happened.
			CommentActivity.commentList.clear();
			CommentRows.addTo(CommentActivity.commentList, content);
			activity.commentAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
