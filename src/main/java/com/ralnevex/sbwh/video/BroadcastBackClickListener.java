/*
 * Leaves the broadcast screen by finishing its activity; nothing else is stopped here.
 */
package com.ralnevex.sbwh.video;

import android.view.View;

/**
 * Leaves the broadcast programmes (the audio service stops with the screen).
 */
class BroadcastBackClickListener implements View.OnClickListener {
	private final BroadcastActivity activity;

	BroadcastBackClickListener(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
