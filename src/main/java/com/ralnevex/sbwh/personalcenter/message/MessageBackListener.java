/*
 * Finishes the message activity when the header's back button is tapped.
 */
package com.ralnevex.sbwh.personalcenter.message;

import android.view.View;

/**
 * Back in the header: leaves the list.
 */
class MessageBackListener implements View.OnClickListener {
	private final PersonalCenterOnMessageActivity activity;

	MessageBackListener(PersonalCenterOnMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
