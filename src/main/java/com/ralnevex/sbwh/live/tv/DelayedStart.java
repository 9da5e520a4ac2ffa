/*
 * A Runnable meant for delayed posting that shows the controls.
 */
package com.ralnevex.sbwh.live.tv;

/**
 * Runs half a second after the channel is loaded: brings up the controls, which hide again after
 * their timeout.
 */
class DelayedStart implements Runnable {
	private final TVLiveActivity activity;

	DelayedStart(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// It is skipped once the activity is finishing, since the post may run after the user has
		// left.
		if (!activity.isFinishing()) {
			activity.showOverlay();
		}
	}
}
