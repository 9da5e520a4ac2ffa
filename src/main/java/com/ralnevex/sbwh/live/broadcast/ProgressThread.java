/*
 * A background loop that posts to the activity's progress handler until the activity is finishing.
 */
package com.ralnevex.sbwh.live.broadcast;

/**
 * Ticks the progress handler once a second while the screen is open.
 */
class ProgressThread extends Thread {
	private final LiveBroadcastActivity activity;

	ProgressThread(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!activity.isFinishing()) {
			activity.progressHandler.sendEmptyMessage(0);
			try {
				// An interrupt ends the loop at once instead of waiting for isFinishing.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
