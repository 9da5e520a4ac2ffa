/*
 * Runs on the main looper so the SPUN message, posted with a delay when the wheel starts, can
 * touch the activity's popups; the shared state is the activity's spinDialog and winDialog.
 */
package com.ralnevex.sbwh.tradeunions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

/**
 * The detail's main-thread work: when the wheel stops, the win popup replaces it.
 */
class DetailsHandler extends Handler {
	static final int SPUN = 1;

	private final TradeUnionsFreeServiceDetails activity;

	DetailsHandler(TradeUnionsFreeServiceDetails activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The showing check drops a SPUN that arrives after the wheel popup has already closed, so
		// the win popup then stays hidden.
		if (msg.what == SPUN && activity.spinDialog != null && activity.spinDialog.isShowing()) {
			activity.spinDialog.dismiss();
			activity.winDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
}
