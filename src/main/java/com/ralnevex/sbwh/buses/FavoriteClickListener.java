/*
 * Station favorite button: a guest is sent to the login screen, and a signed-in member triggers
 * the activity's keep.
 */
package com.ralnevex.sbwh.buses;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.live.LiveHelper;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * The favorite button: a guest is sent to log in, a member adds or removes the station.
 */
class FavoriteClickListener implements View.OnClickListener {
	private final BusStationDetaisActivity activity;

	FavoriteClickListener(BusStationDetaisActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// keep is not called for a guest; after login, FavoriteStatusReceiver asks for the state
		// again instead.
		if (!LiveHelper.isLogin()) {
			activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
			return;
		}
		activity.keep();
	}
}
