/*
 * Reverse button that flips the line's direction and loads the stations again.
 */
package com.ralnevex.sbwh.buses.line;

import android.view.View;

/**
 * The reverse button: the line in the other direction ("1" one way, "2" back).
 */
class ReverseClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	ReverseClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// "1" becomes "2", and anything else, including "2" and null, becomes "1".
		activity.direction = "1".equals(activity.direction) ? "2" : "1";
		activity.loadStations();
	}
}
