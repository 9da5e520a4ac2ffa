/*
 * Closes the transfer-plan detail screen when the header's back button is clicked, by finishing
 * the DetailActivity it was built with.
 */
package com.ralnevex.sbwh.buses.reserve;

import android.view.View;

/**
 * Back in the header: leaves the transfer plans.
 */
class ReserveBackListener implements View.OnClickListener {
	private final DetailActivity activity;

	ReserveBackListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
