/*
 * Seeks the shared LibVLC player held by AudioService when the user releases the progress bar.
 */
package com.ralnevex.sbwh.video;

import android.widget.SeekBar;

import com.ralnevex.sbwh.live.AudioService;

/**
 * Dragging the progress bar moves the playing programme to that time.
 */
class BroadcastSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final BroadcastActivity activity;

	BroadcastSeekBarListener(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the final position is sent, and nothing happens while AudioService has no LibVLC
		// instance. The bar's progress goes to setTime unchanged, so its range must be in the
		// player's time unit.
		if (AudioService.libVlc != null) {
			AudioService.libVlc.setTime(seekBar.getProgress());
		}
	}
}
