/*
 * Opens the exchange prizes activity on top of the member centre when its entry is clicked. This
 * is the same screen the points entry opens.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.personalcenter.exchangeprizes.PersonalCenterExchangePrizesActivity;

/**
 * Opens the prizes the member exchanged points for.
 */
class ExchangeClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	ExchangeClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterExchangePrizesActivity.class));
	}
}
