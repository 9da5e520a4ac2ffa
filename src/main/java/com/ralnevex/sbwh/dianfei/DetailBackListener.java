/*
 * Closes the fee detail screen with RESULT_OK, so the query screen that started it for a result
 * receives a success code.
 */
package com.ralnevex.sbwh.dianfei;

import android.app.Activity;
import android.view.View;

/**
 * Back in the header: returns to the query screen, which then reads its history again.
 */
class DetailBackListener implements View.OnClickListener {
	private final DetailActivity activity;

	DetailBackListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Set before finish so the result is delivered along with the finish.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
