/*
 * Header back button that finishes the line detail screen.
 */
package com.ralnevex.sbwh.buses.line;

import android.view.View;

/**
 * Back in the header: leaves the line detail.
 */
class BackClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	BackClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
