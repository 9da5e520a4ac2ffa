/*
 * A click listener that finishes the HistoryActivity it was built with; it holds only that
 * reference.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.view.View;

/**
 * Back in the header: leaves the draw history.
 */
class HistoryBackListener implements View.OnClickListener {
	private final HistoryActivity activity;

	HistoryBackListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
