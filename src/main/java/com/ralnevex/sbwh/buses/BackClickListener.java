/*
 * Header back button that finishes the station detail screen.
 */
package com.ralnevex.sbwh.buses;

import android.view.View;

/**
 * Back in the header: leaves the station detail.
 */
class BackClickListener implements View.OnClickListener {
	private final BusStationDetaisActivity activity;

	BackClickListener(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
