/*
 * Scrolls the favorites pull-to-refresh widget's inner ListView back to position 0 without
 * reloading.
 */
package com.ralnevex.sbwh.personalcenter.favorites;

import android.view.View;

/**
 * A tap on the header takes the list back to its top.
 */
class HeaderClickListener implements View.OnClickListener {
	private final PersonalCenterFavoritesActivity activity;

	HeaderClickListener(PersonalCenterFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.getRefreshableView().setSelection(0);
	}
}
