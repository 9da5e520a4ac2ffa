/*
 * Saves the picture on the current pager page. It stores that page's address in the activity's
 * downloadUrl, where DownloadRunnable reads it. It then starts a new thread that runs the
 * activity's download task.
 */
package com.ralnevex.sbwh.news.showImage;

import android.view.View;

/**
 * Saves the picture shown, on a worker thread.
 */
class DownloadClickListener implements View.OnClickListener {
	private final ImageShowActivity activity;

	DownloadClickListener(ImageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no pictures there is no current address, so the tap is ignored.
		if (activity.imageUrls == null || activity.imageUrls.isEmpty()) {
			return;
		}
		activity.downloadUrl = String.valueOf(activity.imageUrls.get(activity.currentPage));
		new Thread(activity.downloadTask).start();
	}
}
