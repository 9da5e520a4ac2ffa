/*
 * Refresh button that runs the activity's scheduleRefresh right away.
 */
package com.ralnevex.sbwh.buses.line;

import android.view.View;

/**
 * The refresh button: the buses' positions now, and the timer started again.
 */
class RefreshClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	RefreshClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.scheduleRefresh();
	}
}
