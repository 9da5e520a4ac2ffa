/*
 * Signs the member out in three steps run in a fixed order.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;

import com.ralnevex.common.utility.ObjectCache;

/**
 * Signs the member out: the saved member is forgotten and the centre shows the login prompt.
 */
class ExitClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	ExitClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The cached Member and the private file named "Member" are both removed before
		// refreshUserInfo runs, so the refresh finds no member.
		ObjectCache.getInstance().remove("Member");
		activity.deleteFile("Member");
		activity.refreshUserInfo();
	}
}
