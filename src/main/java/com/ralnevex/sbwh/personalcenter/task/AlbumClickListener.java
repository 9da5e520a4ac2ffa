/*
 * Dialog choice that opens the system image picker on external images. Request code 1 lets the
 * task activity tell album results apart from camera results.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Picks the avatar from the album (request 1).
 */
class AlbumClickListener implements DialogInterface.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	AlbumClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 1);
	}
}
