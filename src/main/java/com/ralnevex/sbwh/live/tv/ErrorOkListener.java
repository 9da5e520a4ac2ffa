/*
 * Dialog button handler that finishes the TV activity, whichever button index is reported.
 */
package com.ralnevex.sbwh.live.tv;

import android.content.DialogInterface;

/**
 * OK on the playback error: the screen closes.
 */
class ErrorOkListener implements DialogInterface.OnClickListener {
	private final TVLiveActivity activity;

	ErrorOkListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
