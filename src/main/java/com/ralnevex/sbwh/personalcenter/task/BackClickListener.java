/*
 * Header back button handler that finishes the task activity.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;

/**
 * Back in the header: leaves the member centre.
 */
class BackClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	BackClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
