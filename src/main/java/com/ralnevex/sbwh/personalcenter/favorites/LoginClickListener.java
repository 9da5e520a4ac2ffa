/*
 * Starts the login screen from the favorites screen. The activity is held only as the Context for
 * the launch, and no result is asked for.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; its broadcast brings the list in.
 */
class LoginClickListener implements View.OnClickListener {
	private final PersonalCenterFavoritesActivity activity;

	LoginClickListener(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
	}
}
