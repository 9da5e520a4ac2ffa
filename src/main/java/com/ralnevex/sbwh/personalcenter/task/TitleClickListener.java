/*
 * Header tap handler that scrolls the task list's underlying ListView back to its first row.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;

/**
 * A tap on the header takes the task list back to its top.
 */
class TitleClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	TitleClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.getRefreshableView().setSelection(0);
	}
}
