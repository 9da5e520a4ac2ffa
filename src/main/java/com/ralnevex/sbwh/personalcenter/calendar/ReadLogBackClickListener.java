/*
 * Header back button of the reading log screen. Finishing the activity leaves that screen.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.view.View;

/**
 * Back in the header: leaves the day's reading log.
 */
class ReadLogBackClickListener implements View.OnClickListener {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogBackClickListener(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
