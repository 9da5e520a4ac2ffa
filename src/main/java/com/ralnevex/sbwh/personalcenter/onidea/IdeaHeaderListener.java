/*
 * Scrolls the idea list back to its first row when the header is tapped, through the wrapped
 * ListView's setSelection(0).
 */
package com.ralnevex.sbwh.personalcenter.onidea;

import android.view.View;

/**
 * A tap on the header takes the list back to its top.
 */
class IdeaHeaderListener implements View.OnClickListener {
	private final PersonalCenterOnIdeaActivity activity;

	IdeaHeaderListener(PersonalCenterOnIdeaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.getRefreshableView().setSelection(0);
	}
}
