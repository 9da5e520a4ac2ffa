/*
 * Ties the camera's life to the preview surface. On creation it opens the camera if needed, points
 * it at the surface and builds the capture manager. On change it starts the preview and requests a
 * frame. On destruction it releases the camera, and the requested frame comes back through the
 * preview callback.
 */
package com.ralnevex.sbwh.personalcenter.qrcode;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.ralnevex.common.view.dimensionalcode.CaptureManager;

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
		if (activity.camera == null) {
			try {
				activity.camera = Camera.open();
			} catch (RuntimeException e) {
				// Camera.open throws RuntimeException when the camera is busy or absent. The
				// activity then has no camera, so no capture manager is made.
				activity.camera = null;
			}
		}
		if (activity.camera == null) {
			return;
		}
		try {
			activity.camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			activity.releaseCamera();
			return;
		}
		activity.captureManager = new CaptureManager(activity.reader, activity.captureCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview starts only when a camera was opened and the activity is in the previewing
		// state.
		if (activity.camera == null || !activity.previewing) {
			return;
		}
		activity.camera.startPreview();
		activity.requestPreviewFrame(activity.camera);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.releaseCamera();
	}
}
