/*
 * Moves from the prize popup to the card-number dialog, closing the popup before the dialog opens.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.View;

/**
 * A tap on the prize popup: it closes and the card number is asked to exchange the prize.
 */
class PrizeMaskClickListener implements View.OnClickListener {
	private final TradeUnionsFreeServiceDetails activity;

	PrizeMaskClickListener(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.prizeDialog.dismiss();
		activity.dialog.show();
	}
}
