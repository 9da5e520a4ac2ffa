/*
 * Closes the card account detail screen when the header's back button is clicked, by finishing it.
 */
package com.ralnevex.sbwh.digitaltv.search;

import android.view.View;

/**
 * Back in the header: leaves the account found.
 */
class DetailBackClickListener implements View.OnClickListener {
	private final DetailActivity activity;

	DetailBackClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
