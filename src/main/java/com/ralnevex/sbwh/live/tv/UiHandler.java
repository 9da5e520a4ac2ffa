/*
 * Dispatches the TV screen's numbered messages to activity methods on the main thread.
 */
package com.ralnevex.sbwh.live.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The screen's messages: 1 hides the controls, 2 moves the progress (again each second while the
 * controls show a playing stream), 3 fits the surface to the video, 4 fades the info text out, 5
 * loads the channel and plays it.
 */
class UiHandler extends Handler {
	private final TVLiveActivity activity;

	UiHandler(TVLiveActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideOverlay(false);
			break;
		case 2:
			int time = activity.setOverlayProgress();
			if (activity.isOverlayActive()) {
				// The delay lines the next update up with the next whole second: at time 3400 it
				// waits 600, at 5000 a full 1000.
				sendEmptyMessageDelayed(2, 1000 - time % 1000);
			}
			break;
		case 3:
			activity.changeSurfaceSize();
			break;
		case 4:
			activity.fadeOutInfo();
			break;
		case 5:
			activity.applySubtitles();
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}
}
