package com.ralnevex.sbwh.personalcenter.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the log activity's login state when the login screen broadcasts.
 */
public class PersonalCenterReadNewsLogActivity$ReceiveBroadCast extends
		BroadcastReceiver {

	final PersonalCenterReadNewsLogActivity activity;

	public PersonalCenterReadNewsLogActivity$ReceiveBroadCast(
			PersonalCenterReadNewsLogActivity personalcenterreadnewslogactivity) {
		super();
		activity = personalcenterreadnewslogactivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String flag = intent
				.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Only the extra value "ok" triggers a refresh. A missing extra or any other value is
		// ignored.
		if (flag != null && flag.equals("ok")) {
			activity.refreshLoginState();
		}
	}
}
