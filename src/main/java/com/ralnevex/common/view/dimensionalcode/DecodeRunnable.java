/*
 * Runnable that runs one decode pass on whichever thread executes it, reading the activity's
 * current capture manager each time.
 */
package com.ralnevex.common.view.dimensionalcode;

/**
 * Decodes the last preview frame on its own thread.
 */
class DecodeRunnable implements Runnable {
	private final QRCodeActivity activity;

	DecodeRunnable(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The manager is null until the preview surface has opened the camera, and then the run
		// does nothing.
		CaptureManager manager = activity.captureHandler;
		if (manager != null) {
			manager.decode();
		}
	}
}
