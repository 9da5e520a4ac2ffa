/*
 * Header back listener that only finishes the broadcast activity; anything more happens in that
 * activity's own lifecycle.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.view.View;

/**
 * Back in the header: leaves the radio (its service stops with it).
 */
class BackButtonListener implements View.OnClickListener {
	private final LiveBroadcastActivity activity;

	BackButtonListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
