/*
 * Flips showRemainingTime on the activity, then calls showOverlay so the controls appear with the
 * new choice.
 */
package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * The time texts: switch the end time between the length and the time left.
 */
class ControlClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	ControlClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showRemainingTime = !activity.showRemainingTime;
		activity.showOverlay();
	}
}
