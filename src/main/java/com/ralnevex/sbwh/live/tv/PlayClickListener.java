/*
 * Calls playOrResume on the activity, then brings the controls up with showOverlay.
 */
package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * The play button: playback goes on and the controls show.
 */
class PlayClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	PlayClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.playOrResume();
		activity.showOverlay();
	}
}
