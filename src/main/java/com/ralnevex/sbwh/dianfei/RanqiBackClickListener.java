/*
 * Closes the gas fee query screen when the header's back button is clicked, by finishing it.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;

/**
 * Back in the header: leaves the query screen.
 */
class RanqiBackClickListener implements View.OnClickListener {
	private final RanqiActivity activity;

	RanqiBackClickListener(RanqiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
