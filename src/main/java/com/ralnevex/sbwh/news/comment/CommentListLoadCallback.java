/*
 * Applies one page of comments, keyed on the activity's pageNumber, to the static commentList and
 * then broadcasts a count. addTo returns how many rows it added, and that count decides whether a
 * later page was empty; if so, pageNumber steps back and a toast shows. onFinish ends the pull
 * refresh after success or failure.
 */
package com.ralnevex.sbwh.news.comment;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a news item's comments: page 1 replaces the list, later pages add to it. The total is
 * told to the news page ("com.ralnevex.sbwh.news.comment.CommentActivity").
 */
class CommentListLoadCallback extends AsyncHttpResponseHandler {
	private final CommentActivity activity;

	CommentListLoadCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			if (activity.pageNumber == 1) {
				CommentActivity.commentList.clear();
			}
			int added = CommentRows.addTo(CommentActivity.commentList, content);
			// If page 3 adds 0 rows, pageNumber returns to 2.
			if (added == 0 && activity.pageNumber > 1) {
				activity.pageNumber--;
				Toast.makeText(activity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			activity.commentAdapter.notifyDataSetChanged();
			// optInt falls back to the list size when total is missing or not a number. For
			// example, after two pages of 20 rows with no total, 40 is sent.
			int total = new JSONObject(content).optInt("total", CommentActivity.commentList.size());
			// The action and the extra key are the same string, so a receiver must use it for
			// both.
			activity.sendBroadcast(new Intent("com.ralnevex.sbwh.news.comment.CommentActivity")
					.putExtra("com.ralnevex.sbwh.news.comment.CommentActivity", total));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		activity.refreshScrollView.onRefreshComplete();
	}
}
