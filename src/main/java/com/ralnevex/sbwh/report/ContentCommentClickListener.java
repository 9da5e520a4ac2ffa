/*
 * Opens the comment list activity for the report being shown.
 */
package com.ralnevex.sbwh.report;

import android.view.View;
import android.content.Intent;

/**
 * Opens the report's comments.
 */
class ContentCommentClickListener implements View.OnClickListener {
	private final ReportBrokeContentActivity activity;

	ContentCommentClickListener(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ReportBrokeCommentListActivity.class);
		// The comment list is given the report id in the "brokeID" extra, using the value brokeId
		// holds at click time.
		intent.putExtra("brokeID", activity.brokeId);
		activity.startActivity(intent);
	}
}
