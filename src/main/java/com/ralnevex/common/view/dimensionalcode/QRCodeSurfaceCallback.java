/*
 * Ties the camera to the preview surface's life. Creation opens the camera, attaches the surface
 * and builds the CaptureManager; the first size change starts the preview and the one-shot scan
 * loop; destruction releases the camera. The activity's camera and captureHandler fields are
 * shared state that the other scan classes read.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera when the preview surface is there, shows the preview on it and asks for the first
 * frame; lets the camera go when the surface goes.
 */
class QRCodeSurfaceCallback implements SurfaceHolder.Callback {
	private final QRCodeActivity activity;

	QRCodeSurfaceCallback(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A camera still held from before is reused rather than opened a second time.
		if (activity.camera == null) {
			try {
				// Camera.open throws a RuntimeException when the camera is busy or absent, and the
				// field is then left null.
				activity.camera = Camera.open();
			} catch (RuntimeException e) {
				activity.camera = null;
			}
		}
		// Without a camera no manager is built, so the preview callback keeps ignoring frames.
		if (activity.camera == null) {
			return;
		}
		try {
			activity.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			// Released at once if the surface cannot be attached, so the camera is not left held.
			activity.camera.release();
			activity.camera = null;
			return;
		}
		// activity.decodeHandler is the CaptureCallback that receives the results on the main
		// thread.
		activity.captureHandler = new CaptureManager(activity.multiFormatReader, activity.decodeHandler);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (activity.camera == null) {
			return;
		}
		// The preview must run before a one-shot preview callback can deliver a frame.
		activity.camera.startPreview();
		// Set before arming, because QRCodePreviewCallback drops frames while the flag is false.
		QRCodeActivity.isScanning = true;
		activity.camera.setOneShotPreviewCallback(activity.previewCallback);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (activity.camera != null) {
			// The callback is cleared before stopping, so no frame reaches the decoder for a
			// released camera.
			activity.camera.setPreviewCallback(null);
			activity.camera.stopPreview();
			activity.camera.release();
			// Nulling the field lets a later surfaceCreated open the camera again.
			activity.camera = null;
		}
	}
}
