/*
 * A click listener that smooth-scrolls HistoryActivity's pull-to-refresh view back to its top. It
 * changes no data and starts no reload.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.view.View;

/**
 * A tap on the header takes the history back to its top.
 */
class HeadClickListener implements View.OnClickListener {
	private final HistoryActivity activity;

	HeadClickListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshView.getRefreshableView().smoothScrollTo(0, 0);
	}
}
