/*
 * Retries playback with LibVLC hardware decoding turned off.
 */
package com.ralnevex.sbwh.live.tv;

import android.content.DialogInterface;
import org.videolan.libvlc.LibVLC;

/**
 * OK on the hardware decoding error: plays again without hardware decoding (onDestroy puts the
 * mode back).
 */
class HardwareOkListener implements DialogInterface.OnClickListener {
	private final TVLiveActivity activity;

	HardwareOkListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag and the current mode are saved before decoding is disabled, so the earlier mode
		// can be restored later.
		activity.hwAccelerationOverridden = true;
		activity.originalHwAcceleration = activity.libVlc.getHardwareAcceleration();
		activity.libVlc.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
		// loadMedia reloads the stream under the new decoding setting.
		activity.loadMedia();
	}
}
