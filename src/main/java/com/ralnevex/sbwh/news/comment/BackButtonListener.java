/*
 * A click listener that finishes the CommentActivity it was built with; it holds only that
 * reference.
 */
package com.ralnevex.sbwh.news.comment;

import android.view.View;

/**
 * Back in the header: leaves the comments.
 */
class BackButtonListener implements View.OnClickListener {
	private final CommentActivity activity;

	BackButtonListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
