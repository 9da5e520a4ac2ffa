package com.ralnevex.sbwh.personalcenter.exchangeprizes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PersonalCenterExchangePrizesActivity$ReceiveBroadCast extends BroadcastReceiver {
	/**
	 * Holds the activity so a login broadcast can reload that instance's prizes.
	 */
	final PersonalCenterExchangePrizesActivity exchangePrizesActivity;

	public PersonalCenterExchangePrizesActivity$ReceiveBroadCast(PersonalCenterExchangePrizesActivity activity) {
		super();
		exchangePrizesActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Only the value "ok" in the extra keyed by the action string triggers a reload. Any other
		// value is ignored.
		if (action != null && action.equals("ok")) {
			exchangePrizesActivity.checkLoginState();
		}
	}
}
