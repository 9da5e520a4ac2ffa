/*
 * Click handler that finishes the TV activity, whatever view was clicked.
 */
package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * Back in the title bar: leaves the channel.
 */
class BackClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	BackClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
