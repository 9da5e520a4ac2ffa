/*
 * Moves from the win popup to the prize popup, centring the prize popup on the window's decor
 * view; a tap there then leads on to the card-number dialog.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.Gravity;
import android.view.View;

/**
 * A tap on the win popup: it gives way to the prize popup.
 */
class WinMaskClickListener implements View.OnClickListener {
	private final TradeUnionsFreeServiceDetails activity;

	WinMaskClickListener(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.winDialog.dismiss();
		activity.prizeDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
