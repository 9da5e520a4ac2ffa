/*
 * Click handler for the bar beneath the player.
 */
package com.ralnevex.sbwh.live.tv;

import android.view.View;

/**
 * The bar under the player closes the programme popup when one is open (nothing here opens one).
 */
class MiddleFunctionClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	MiddleFunctionClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Both checks are needed: the popup field may be null, and a popup that is already hidden
		// is not dismissed again.
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}
