/*
 * Picks the main button's action from state the activity holds: member, status and winStatus. A
 * wheel prize shows spinDialog and posts SPUN to the activity's handler, which swaps in the win
 * popup after SPIN_TIME; any other prize opens the card-number dialog.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * The activity's button: a guest logs in first; before the start or after the end it says so;
 * while running, a wheel prize turns the wheel (the win shows when it stops) and any other prize
 * asks for the card number at once.
 */
class ExchangeClickListener implements View.OnClickListener {
	/** How long the wheel turns, in ms. */
	static final long SPIN_TIME = 2000;

	private final TradeUnionsFreeServiceDetails activity;

	ExchangeClickListener(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Login is checked first, so the status checks only ever run for a member.
		if (activity.member == null) {
			activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
		} else if ("0".equals(activity.status)) {
			Toast.makeText(activity, R.string.not_start, Toast.LENGTH_SHORT).show();
		} else if ("2".equals(activity.status)) {
			Toast.makeText(activity, R.string.ended, Toast.LENGTH_SHORT).show();
		} else if ("1".equals(activity.winStatus)) {
			activity.spinDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			// With SPIN_TIME 2000, DetailsHandler replaces the wheel with the win popup two
			// seconds later if the wheel is still showing.
			activity.handler.sendEmptyMessageDelayed(DetailsHandler.SPUN, SPIN_TIME);
		} else {
			activity.dialog.show();
		}
	}
}
