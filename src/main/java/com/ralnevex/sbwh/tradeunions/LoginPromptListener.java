/*
 * Starts PersonalCenterLoginActivity when the membership fragment's login prompt is tapped, using
 * the host activity as the context.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen from the membership tab; the login broadcast then refreshes the tab.
 */
class LoginPromptListener implements View.OnClickListener {
	private final TradeUnionsMemberFragment fragment;

	LoginPromptListener(TradeUnionsMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// No result is requested, so the login screen's outcome reaches the tab some other way.
		fragment.startActivity(new Intent(fragment.getActivity(), PersonalCenterLoginActivity.class));
	}
}
