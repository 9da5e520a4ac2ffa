/*
 * Finishes the comment list activity when the header's back button is clicked.
 */
package com.ralnevex.sbwh.report;

import android.view.View;

/**
 * Back in the header: leaves the comments.
 */
class CommentListBackListener implements View.OnClickListener {
	private final ReportBrokeCommentListActivity activity;

	CommentListBackListener(ReportBrokeCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
