/*
 * Closes the report activity when the header's back control is clicked, returning to the screen
 * that started it.
 */
package com.ralnevex.sbwh.report;

import android.view.View;

/**
 * Back in the header: leaves the report.
 */
class ContentBackListener implements View.OnClickListener {
	private final ReportBrokeContentActivity activity;

	ContentBackListener(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
