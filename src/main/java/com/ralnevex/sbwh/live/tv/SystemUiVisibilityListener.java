package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * The system bars came back: the controls show with them.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	private final TVLiveActivity activity;

	SystemUiVisibilityListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Only the fully visible state counts, and nothing happens if the overlay is already up,
		// so showOverlay is not called twice.
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !activity.overlayVisible) {
			activity.showOverlay();
		}
	}
}
