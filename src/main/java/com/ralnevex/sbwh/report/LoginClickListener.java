/*
 * Starts the login activity from the list fragment. The fragment must be attached when clicked,
 * because its activity is the Intent's context.
 */
package com.ralnevex.sbwh.report;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen from the member's own list.
 */
class LoginClickListener implements View.OnClickListener {
	private final ReportBrokeListFragment fragment;

	LoginClickListener(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), PersonalCenterLoginActivity.class));
	}
}
