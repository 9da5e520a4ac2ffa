/*
 * Ties seek bar touches to the overlay and drag positions to the player.
 */
package com.ralnevex.sbwh.live.tv;

import android.widget.SeekBar;
import org.videolan.vlc.Util;

/**
 * Dragging the seek bar keeps the controls up and, once the stream can seek, moves it to that time.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final TVLiveActivity activity;

	SeekBarListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The seeking flag is raised before the overlay call and lowered again on release.
		activity.seeking = true;
		activity.showOverlay(0);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.seeking = false;
		activity.showOverlay();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags seek, and only after seekEnabled has been set by the first
		// position-changed event in VlcEventHandler.
		if (fromUser && activity.seekEnabled) {
			activity.libVlc.setTime(progress);
			activity.setOverlayProgress();
			// The same millisecond value, formatted by Util.millisToString, fills both the start
			// time text and the info text.
			activity.startTimeText.setText(Util.millisToString(progress));
			activity.showInfo(Util.millisToString(progress));
		}
	}
}
