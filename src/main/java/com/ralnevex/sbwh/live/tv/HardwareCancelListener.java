/*
 * Dialog button handler that finishes the TV activity, giving up playback after the hardware
 * decoding failure.
 */
package com.ralnevex.sbwh.live.tv;

import android.content.DialogInterface;

/**
 * Cancel on the hardware decoding error: the screen closes.
 */
class HardwareCancelListener implements DialogInterface.OnClickListener {
	private final TVLiveActivity activity;

	HardwareCancelListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
