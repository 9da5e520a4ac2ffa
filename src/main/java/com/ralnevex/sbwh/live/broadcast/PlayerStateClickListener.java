/*
 * Toggles the shared paused flag, swaps the status bar icon to match, and tells the player through
 * a broadcast.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.R;

/**
 * The play/pause button of the status bar: the player pauses or goes on, and the icon follows.
 */
class PlayerStateClickListener implements View.OnClickListener {
	private final LiveBroadcastActivity activity;

	PlayerStateClickListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The flag is flipped first so the icon below shows the new state: paused shows the play
		// icon, playing shows the pause icon.
		activity.paused = !activity.paused;
		activity.playingImage.setImageResource(activity.paused ? R.drawable.ic_controller_small_play_normal
				: R.drawable.ic_controller_small_pause_normal);
		activity.sendBroadcast(new Intent("com.vlc.audio.action.playpause"));
	}
}
