/*
 * Tap handler on the comment screen that asks the activity to show its comment input dialog
 * through showLoadingDialog.
 */
package com.ralnevex.sbwh.news.comment;

import android.view.View;

/**
 * A tap on the "write a comment" field opens the comment box.
 */
class PicClickListener implements View.OnClickListener {
	private final CommentActivity activity;

	PicClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoadingDialog();
	}
}
