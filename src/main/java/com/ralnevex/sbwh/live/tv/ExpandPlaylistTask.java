/*
 * A Runnable that wraps loadMedia so the reload can be posted with a delay.
 */
package com.ralnevex.sbwh.live.tv;

/**
 * A second after the media expanded into a playlist, it is loaded again.
 */
class ExpandPlaylistTask implements Runnable {
	private final TVLiveActivity activity;

	ExpandPlaylistTask(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadMedia();
	}
}
