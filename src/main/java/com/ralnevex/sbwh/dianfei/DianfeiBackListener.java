/*
 * Closes the electricity fee query screen when the header's back button is clicked, by finishing
 * it.
 */
package com.ralnevex.sbwh.dianfei;

import android.view.View;

/**
 * Back in the header: leaves the query screen.
 */
class DianfeiBackListener implements View.OnClickListener {
	private final DianfeiActivity activity;

	DianfeiBackListener(DianfeiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
