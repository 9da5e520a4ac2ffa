/*
 * Closes the free service detail activity when the header back control is clicked.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.View;

/**
 * Back in the header: leaves the activity's detail.
 */
class BackButtonListener implements View.OnClickListener {
	private final TradeUnionsFreeServiceDetails activity;

	BackButtonListener(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
