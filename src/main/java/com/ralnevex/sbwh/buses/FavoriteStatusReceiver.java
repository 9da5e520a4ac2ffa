/*
 * Receiver for the login screen's broadcast that asks the station detail for its favorite state
 * again once login succeeded.
 */
package com.ralnevex.sbwh.buses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The login screen's broadcast: once the member has logged in ("ok"), the station's favorite state
 * is asked again.
 */
class FavoriteStatusReceiver extends BroadcastReceiver {
	private final BusStationDetaisActivity activity;

	FavoriteStatusReceiver(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null, which is not "ok", so only a successful login triggers the
		// check.
		if ("ok".equals(intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast"))) {
			activity.checkFavorite();
		}
	}
}
