/*
 * Fills the comment list inside the news fragment from one page of the server's answer. A fresh
 * row list and a SimpleAdapter over it are built when no list exists yet, or when the fragment's
 * page number is 0 or 1. In that case the adapter is set on the list view. Otherwise the page's
 * rows are appended to the current list. In both cases onFinish stops the pull-to-refresh spinner.
 */
package com.ralnevex.sbwh.news.comment;

import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.sbwh.R;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * One page of comments under the news: page 0 or 1 starts the list again, later pages add to it.
 */
class FragmentCommentListCallback extends AsyncHttpResponseHandler {
	private final CommentFragment fragment;

	FragmentCommentListCallback(CommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		// A detached fragment has no activity to build an adapter with, so the answer is dropped.
		if (fragment.getActivity() == null) {
			return;
		}
		try {
			if (fragment.commentData == null || fragment.pageNumber <= 1) {
				fragment.commentData = new ArrayList();
				// The adapter wraps the same list object that CommentRows fills, so
				// notifyDataSetChanged below shows the new rows.
				fragment.commentListAdapter = new SimpleAdapter(fragment.getActivity(), fragment.commentData,
						R.layout.news_comment_detail, new String[] { "nickname", "time", "content" },
						new int[] { R.id.commentdetailactivity_username_textview, R.id.commentdetailactivity_date_textview,
								R.id.commentdetailactivity_comment_textview });
				fragment.commentListView.setAdapter(fragment.commentListAdapter);
			}
			CommentRows.addTo(fragment.commentData, content);
			fragment.commentListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFinish() {
		// Called after success and failure alike, so the refresh indicator does not stay spinning.
		fragment.refreshScrollView.onRefreshComplete();
	}
}
