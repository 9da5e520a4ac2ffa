/*
 * Opens UpdateNicknameActivity over the member centre when the nickname is tapped. Nothing is
 * passed to it or read back here.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;
import android.content.Intent;

import com.ralnevex.sbwh.UpdateNicknameActivity;

/**
 * Opens the nickname change.
 */
class NicknameClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	NicknameClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UpdateNicknameActivity.class));
	}
}
