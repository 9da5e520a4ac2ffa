/*
 * A click listener that finishes the DetailActivity it was built with; it holds only that
 * reference.
 */
package com.ralnevex.sbwh.lottery.home;

import android.view.View;

/**
 * Back in the header: leaves the detail page.
 */
class DetailBackListener implements View.OnClickListener {
	private final DetailActivity activity;

	DetailBackListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
