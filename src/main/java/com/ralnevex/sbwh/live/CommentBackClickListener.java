/*
 * Click listener that only finishes the comment activity it was given, returning to the screen
 * beneath.
 */
package com.ralnevex.sbwh.live;

import android.view.View;

/**
 * Leaves the live comments.
 */
class CommentBackClickListener implements View.OnClickListener {
	private final LiveCommentActvity activity;

	CommentBackClickListener(LiveCommentActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
