/*
 * Points entry handler. It opens the same exchange prizes activity as ExchangeClickListener,
 * stacked on the member centre.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.personalcenter.exchangeprizes.PersonalCenterExchangePrizesActivity;

/**
 * The points lead to the prizes they are spent on.
 */
class IntegralClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	IntegralClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, PersonalCenterExchangePrizesActivity.class));
	}
}
