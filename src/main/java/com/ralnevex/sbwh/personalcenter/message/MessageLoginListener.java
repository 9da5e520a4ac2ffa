/*
 * Starts the login screen from the message screen. The activity serves only as the Context for the
 * launch, and no result is requested.
 */
package com.ralnevex.sbwh.personalcenter.message;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; its broadcast brings the list in.
 */
class MessageLoginListener implements View.OnClickListener {
	private final PersonalCenterOnMessageActivity activity;

	MessageLoginListener(PersonalCenterOnMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
	}
}
