/*
 * Starts the login activity on top of the idea list when the login prompt is clicked. The idea
 * activity is not finished, so it stays underneath in the back stack.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen; its broadcast brings the list in.
 */
class IdeaLoginListener implements View.OnClickListener {
	private final PersonalCenterOnIdeaActivity activity;

	IdeaLoginListener(PersonalCenterOnIdeaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterLoginActivity.class));
	}
}
