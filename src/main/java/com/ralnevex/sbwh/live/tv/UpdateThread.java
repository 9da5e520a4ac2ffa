/*
 * A Thread subclass that holds the activity and has no run override of its own.
 */
package com.ralnevex.sbwh.live.tv;

/**
 * A thread the screen keeps; nothing starts it.
 */
class UpdateThread extends Thread {
	private final TVLiveActivity activity;

	UpdateThread(TVLiveActivity activity) {
		this.activity = activity;
	}
}
