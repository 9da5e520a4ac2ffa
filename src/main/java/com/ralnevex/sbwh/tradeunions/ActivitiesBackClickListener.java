/*
 * Closes the trade union category activities screen when its header back control is clicked.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.View;

/**
 * Back in the header: leaves the category's activities.
 */
class ActivitiesBackClickListener implements View.OnClickListener {
	private final TradeUnionsActivitiesActivity activity;

	ActivitiesBackClickListener(TradeUnionsActivitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
