/*
 * Worker body for a picture download. It downloads the address in downloadUrl through the
 * activity, then sends an empty message to DownloadHandler.
 */
package com.ralnevex.sbwh.news.showImage;

/**
 * Downloads the chosen picture into the save folder, then tells the screen.
 */
class DownloadRunnable implements Runnable {
	private final ImageShowActivity activity;

	DownloadRunnable(ImageShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.downloadImage(activity.downloadUrl);
		// Sent only after the download returns, so the handler's file check sees the finished
		// file.
		activity.downloadHandler.sendEmptyMessage(0);
	}
}
