/*
 * Asks the report activity to show its comment input dialog when the write-comment control is
 * clicked.
 */
package com.ralnevex.sbwh.report;

import android.view.View;

/**
 * Opens the comment box.
 */
class ContentWriteCommentClickListener implements View.OnClickListener {
	private final ReportBrokeContentActivity activity;

	ContentWriteCommentClickListener(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showInputDialog();
	}
}
