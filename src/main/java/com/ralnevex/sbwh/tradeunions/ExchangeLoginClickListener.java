/*
 * Starts PersonalCenterLoginActivity when the exchange fragment's login prompt is tapped.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;

/**
 * Opens the login screen from the exchange tab; the login broadcast then shows the list.
 */
class ExchangeLoginClickListener implements View.OnClickListener {
	private final TradeUnionsExchangeFragment fragment;

	ExchangeLoginClickListener(TradeUnionsExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The fragment's host activity serves as the Intent's context, so the fragment must be
		// attached.
		fragment.startActivity(new Intent(fragment.getActivity(), PersonalCenterLoginActivity.class));
	}
}
