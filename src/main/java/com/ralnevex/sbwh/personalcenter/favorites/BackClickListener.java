/*
 * Finishes the favorites activity when the header's back button is tapped; nothing is saved first.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.view.View;

/**
 * Back in the header: leaves the list.
 */
class BackClickListener implements View.OnClickListener {
	private final PersonalCenterFavoritesActivity activity;

	BackClickListener(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
