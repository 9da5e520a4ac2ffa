/*
 * Does nothing if the activity has started finishing since the task was posted, so no overlay is
 * shown on a closing screen.
 */
package com.ralnevex.sbwh.live;

/**
 * Runs half a second after playback (re)starts: brings up the player's controls, which hide again
 * after their timeout.
 */
class DelayedPlaybackTask implements Runnable {
	private final PlayVideo activity;

	DelayedPlaybackTask(PlayVideo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		activity.showOverlayDefault();
	}
}
