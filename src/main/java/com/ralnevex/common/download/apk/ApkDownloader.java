/*
 * Builds a download request from the url, file name and package name given through the setters and
 * queues it; the setters must run before start.
 */
package com.ralnevex.common.download.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads the app's installer through the system's download manager.
 */
public class ApkDownloader {

	private final Context context;
	private String fileName;
	private String packageName;
	private String url;

	public ApkDownloader(Context context) {
		this.context = context;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Queues the download; the system shows its progress and where it was saved. */
	public long start() {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(fileName);
		request.setDescription(packageName);
		// Marking the file as an Android package lets the system treat the finished download as an
		// installable app.
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is saved under this app's own Downloads folder on external storage, with the
		// given file name.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Returns the id the system assigned, which later queries of this download use.
		return manager.enqueue(request);
	}
}
