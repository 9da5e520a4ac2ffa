/*
 * Closes the social security query activity when its header back control is clicked.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.view.View;

/**
 * Back in the header: leaves the query page.
 */
class QueryBackClickListener implements View.OnClickListener {
	private final SocialSecurityQueryActivity activity;

	QueryBackClickListener(SocialSecurityQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
