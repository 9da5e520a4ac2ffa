/*
 * Dialog choice that starts the camera app with EXTRA_OUTPUT set. The full picture is then written
 * to superspace.jpg at the root of external storage instead of coming back in the result. Request
 * code 2 marks it as a camera result.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes the avatar with the camera into superspace.jpg (request 2).
 */
class CameraClickListener implements DialogInterface.OnClickListener {
	private final PersonalCenterTaskActivity activity;

	CameraClickListener(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "superspace.jpg")));
		activity.startActivityForResult(intent, 2);
	}
}
