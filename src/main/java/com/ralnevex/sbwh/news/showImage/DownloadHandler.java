/*
 * Reports a download's result on the main thread. It does not read the message. Instead it checks
 * whether a file named by the activity's fileName exists in the save directory. It then toasts
 * either that file's path or a failure text.
 */
package com.ralnevex.sbwh.news.showImage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Says where the picture was saved, or that it was not.
 */
class DownloadHandler extends Handler {
	private final ImageShowActivity activity;

	DownloadHandler(ImageShowActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		File saved = new File(activity.saveDirectory, String.valueOf(activity.fileName));
		Toast.makeText(activity, saved.exists() ? "图片已保存到" + saved.getPath() : "图片保存失败", Toast.LENGTH_SHORT).show();
	}
}
