/*
 * Starts the login screen from the read-log screen when its button is tapped. The activity is held
 * only to serve as the Context for the launch.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; its broadcast brings the log in.
 */
class ReadLogLoginClickListener implements View.OnClickListener {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogLoginClickListener(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// This is a plain startActivity with no request code, so no result comes back through this
		// listener.
		activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
	}
}
