/*
 * Listens for the login screen's broadcast and, when its extra reads "ok", redraws the detail
 * through showDetails.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The login screen's broadcast: once a member has logged in ("ok"), the detail is bound again for
 * that member.
 */
class PrizeReceiver extends BroadcastReceiver {
	private final TradeUnionsFreeServiceDetails activity;

	PrizeReceiver(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("ok".equals(intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast"))
				&& activity.status != null) {
			activity.showDetails();
		}
	}
}
