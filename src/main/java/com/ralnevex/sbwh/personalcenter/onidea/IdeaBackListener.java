/*
 * Closes the idea list activity by calling finish on it when the header's back button is clicked.
 */
package com.ralnevex.sbwh.personalcenter.onidea;

import android.view.View;

/**
 * Back in the header: leaves the list.
 */
class IdeaBackListener implements View.OnClickListener {
	private final PersonalCenterOnIdeaActivity activity;

	IdeaBackListener(PersonalCenterOnIdeaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
