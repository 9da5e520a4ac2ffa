/*
 * Pauses the player, then calls showOverlay so the controls remain visible after the tap.
 */
package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * The pause button: playback pauses and the controls stay up.
 */
class PauseClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	PauseClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pausePlayback();
		activity.showOverlay();
	}
}
