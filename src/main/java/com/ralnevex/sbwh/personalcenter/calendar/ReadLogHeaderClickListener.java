/*
 * Jumps the reading log's list back to its first row when the header is tapped. getRefreshableView
 * gives the list inside the pull-to-refresh wrapper.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.view.View;

/**
 * A tap on the header takes the list back to its top.
 */
class ReadLogHeaderClickListener implements View.OnClickListener {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogHeaderClickListener(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.getRefreshableView().setSelection(0);
	}
}
