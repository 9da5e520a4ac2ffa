/*
 * Routes taps on the exchange dialog: only the close button's id dismisses it, and every other
 * button hands the typed card number and the tapped view to the activity's exchange.
 */
package com.ralnevex.sbwh.tradeunions;

import android.view.View;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.widget.ActivityDialog;

/**
 * The exchange dialog's buttons: close dismisses it, exchange sends the card number typed.
 */
class DialogCloseListener implements ActivityDialog.Listener {
	private final TradeUnionsFreeServiceDetails activity;

	DialogCloseListener(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View button, String cardNumber) {
		if (button.getId() == R.id.activity_dialog_close) {
			activity.dialog.dismiss();
		} else {
			// The button goes along so ExchangeCallback can mark it spent once the server agrees.
			activity.exchange(cardNumber, button);
		}
	}
}
