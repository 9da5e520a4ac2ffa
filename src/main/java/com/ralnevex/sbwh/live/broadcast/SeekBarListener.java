/*
 * Passes seek bar drags to the shared LibVLC instance held by AudioService; touch start and touch
 * stop do nothing.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.widget.SeekBar;

import com.ralnevex.sbwh.live.AudioService;

/**
 * Dragging the seek bar moves the programme playing to that time.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final LiveBroadcastActivity activity;

	SeekBarListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made by code have fromUser false, so only drags seek, and no seek happens while
		// no player exists.
		if (fromUser && AudioService.libVlc != null) {
			AudioService.libVlc.setTime(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
