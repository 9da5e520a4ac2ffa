/*
 * A main-looper handler that holds the activity and defines no message handling of its own.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.os.Handler;
import android.os.Looper;

/**
 * The radio screen's main-thread handler (nothing posts to it).
 */
class UiHandler extends Handler {
	private final LiveBroadcastActivity activity;

	UiHandler(LiveBroadcastActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
