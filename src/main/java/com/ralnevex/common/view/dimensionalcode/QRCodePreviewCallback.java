/*
 * Camera preview callback that passes each frame, with its preview size, to the activity's
 * CaptureManager and then asks the activity to start decoding.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.hardware.Camera;

/**
 * Hands a preview frame to the capture manager and starts decoding it.
 */
class QRCodePreviewCallback implements Camera.PreviewCallback {
	private final QRCodeActivity activity;

	QRCodePreviewCallback(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped before the surface has built a manager or after a code has been read.
		if (activity.captureHandler == null || !QRCodeActivity.isScanning) {
			return;
		}
		// The size is read from the camera parameters on every frame, so it matches the frame even
		// if the preview size changed.
		Camera.Size size = camera.getParameters().getPreviewSize();
		activity.captureHandler.setFrame(data, size.width, size.height);
		activity.startDecoding();
	}
}
