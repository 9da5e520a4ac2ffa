/*
 * Closes the cable TV web page screen when the header's back button is clicked, by finishing it.
 */
package com.ralnevex.sbwh.digitaltv;

import android.view.View;

/**
 * Back in the header: leaves the cable TV page.
 */
class CableTVBackClickListener implements View.OnClickListener {
	private final CableTVActivity activity;

	CableTVBackClickListener(CableTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
