/*
 * Scan callback for QRCodeActivity. A decoded text stops scanning and fills the result view; a
 * failed frame asks the camera for one more preview frame.
 */
package com.ralnevex.common.view.dimensionalcode;

/**
 * Shows what was read and stops scanning; a frame without a code asks for the next one.
 */
class QRCodeCaptureCallback extends CaptureCallback {
	private final QRCodeActivity activity;

	QRCodeCaptureCallback(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDecoded(String text) {
		// Clearing the shared flag makes the preview callback ignore any frames still arriving.
		QRCodeActivity.isScanning = false;
		activity.resultText.setText(text);
	}

	@Override
	public void onFailed() {
		// Re-arming the one-shot callback is what keeps the scan loop going frame by frame; after
		// a stop or a camera release the loop ends.
		if (QRCodeActivity.isScanning && activity.camera != null) {
			activity.camera.setOneShotPreviewCallback(activity.previewCallback);
		}
	}
}
