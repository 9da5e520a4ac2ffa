/*
 * Receives camera preview frames and hands each one, with the current preview size, to the
 * activity's capture manager, then starts a decode on the scan thread.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import android.hardware.Camera;

/**
 * Hands a preview frame to the capture manager and starts the scan thread on it.
 */
class QRCodePreviewCallback implements Camera.PreviewCallback {
	private final QRCodeActivity activity;

	QRCodePreviewCallback(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames that arrive before the surface callback has built the manager, or while
		// previewing is off, are dropped.
		if (activity.captureManager == null || !activity.previewing) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		activity.captureManager.setFrame(data, size.width, size.height);
		activity.startScanThread();
	}
}
