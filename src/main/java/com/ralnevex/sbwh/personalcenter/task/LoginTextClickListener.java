/*
 * Opens the login activity from the login text in the member centre. The centre stays underneath,
 * and nothing here refreshes it.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; its broadcast fills the member centre.
 */
class LoginTextClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	LoginTextClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
	}
}
