/*
 * Runnable that decodes the frame last handed to the activity's capture manager. It reads the
 * field once into a local, so the null check and the decode use the same manager.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import com.ralnevex.common.view.dimensionalcode.CaptureManager;

/**
 * Decodes the last preview frame on its own thread.
 */
class ScanThread implements Runnable {
	private final QRCodeActivity activity;

	ScanThread(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CaptureManager manager = activity.captureManager;
		if (manager != null) {
			manager.decode();
		}
	}
}
