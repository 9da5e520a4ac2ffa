/*
 * Runs the activity's progress refresh on the main thread whenever the progress thread sends a
 * message.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Each tick of the progress thread moves the seek bar to where the player is.
 */
class ProgressHandler extends Handler {
	private final LiveBroadcastActivity activity;

	ProgressHandler(LiveBroadcastActivity activity) {
		// It is bound to the main looper so the refresh runs on the UI thread, though messages
		// come from a background thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshProgress();
	}
}
