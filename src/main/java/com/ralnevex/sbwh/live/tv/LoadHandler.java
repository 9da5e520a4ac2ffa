/*
 * A handler bound to the main looper that holds the activity but handles no messages of its own.
 */
package com.ralnevex.sbwh.live.tv;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler the screen keeps (nothing posts to it).
 */
class LoadHandler extends Handler {
	private final TVLiveActivity activity;

	LoadHandler(TVLiveActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
