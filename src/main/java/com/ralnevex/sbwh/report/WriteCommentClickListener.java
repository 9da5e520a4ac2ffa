/*
 * Asks the comment list activity to show its comment input dialog when the write-comment control
 * is clicked.
 */
package com.ralnevex.sbwh.report;

import android.view.View;

/**
 * Opens the comment box.
 */
class WriteCommentClickListener implements View.OnClickListener {
	private final ReportBrokeCommentListActivity activity;

	WriteCommentClickListener(ReportBrokeCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInputDialog();
	}
}
