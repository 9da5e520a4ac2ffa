/*
 * Toggles the audio service between paused and playing by broadcast, flipping suspendFlag and
 * setting the bar's icon to match.
 */
package com.ralnevex.sbwh.video;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.R;

/**
 * The playing bar pauses the programme that plays, or resumes the one paused.
 */
class PlayerStateClickListener implements View.OnClickListener {
	private final BroadcastActivity activity;

	PlayerStateClickListener(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// When suspendFlag is true (paused), the tap broadcasts playpause, shows the pause icon
		// and clears the flag. Otherwise it broadcasts pause, shows the play icon and sets the
		// flag.
		if (activity.suspendFlag) {
			intent.setAction("com.vlc.audio.action.playpause");
			activity.suspendFlag = false;
			activity.mPlayImage.setImageResource(R.drawable.ic_controller_small_pause_normal);
		} else {
			intent.setAction("com.vlc.audio.action.pause");
			activity.suspendFlag = true;
			activity.mPlayImage.setImageResource(R.drawable.ic_controller_small_play_normal);
		}
		activity.sendBroadcast(intent);
	}
}
