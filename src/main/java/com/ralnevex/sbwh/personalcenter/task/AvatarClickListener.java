/*
 * Avatar tap handler that does nothing but call the activity's showAvatarDialog.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.view.View;

/**
 * Offers to change the avatar from the album or the camera.
 */
class AvatarClickListener implements View.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	AvatarClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAvatarDialog();
	}
}
