package com.ralnevex.sbwh.personalcenter.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the calendar activity's login state when the login screen broadcasts.
 */
public class PersonalCenterCalendarActivity$ReceiveBroadCast extends BroadcastReceiver {

	final PersonalCenterCalendarActivity activity;

	public PersonalCenterCalendarActivity$ReceiveBroadCast(
			PersonalCenterCalendarActivity personalcentercalendaractivity) {
		super();
		activity = personalcentercalendaractivity;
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
