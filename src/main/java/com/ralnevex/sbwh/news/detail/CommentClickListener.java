/*
 * Opens the comment screen for the current news item. The fragment's news id is passed as the
 * "newsid" extra of the intent.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.news.comment.CommentActivity;

/**
 * Opens the page's comments.
 */
class CommentClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	CommentClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), CommentActivity.class);
		intent.putExtra("newsid", fragment.newsId);
		fragment.startActivity(intent);
	}
}
