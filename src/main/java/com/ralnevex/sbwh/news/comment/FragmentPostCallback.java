/*
 * Handles the answer to a comment posted from the news fragment's input field. On an "ok" message
 * it empties the field and reloads the comments from page one through loadComments. Otherwise it
 * toasts the server's message, or a default text if none was sent or the JSON could not be parsed.
 */
package com.ralnevex.sbwh.news.comment;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a comment posted under the news: the field empties and the comments are read again.
 */
class FragmentPostCallback extends AsyncHttpResponseHandler {
	private final CommentFragment fragment;

	FragmentPostCallback(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				fragment.commentInput.setText("");
				// Page 1 makes FragmentCommentListCallback replace the list instead of appending
				// to it.
				fragment.pageNumber = 1;
				fragment.loadComments();
			} else {
				Toast.makeText(fragment.appContext, json.optString("message", "评论失败"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(fragment.appContext, "评论失败", Toast.LENGTH_SHORT).show();
		}
	}
}
