/*
 * Holds the newest camera preview frame and, when decode is called, hands it to a shared zxing
 * reader. It posts DECODED with the text or FAILED to the callback. Frames arrive through setFrame
 * from the preview thread, and decode runs on a worker thread.
 */
package com.ralnevex.common.view.dimensionalcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Keeps the camera's last preview frame and decodes it (off the main thread), telling the callback
 * what was read.
 */
public class CaptureManager {

	/**
	 * Shared with other users, so every use below locks on it.
	 */
	private final MultiFormatReader reader;
	private final CaptureCallback callback;
	/**
	 * Latest frame not yet decoded; decode sets it back to null once it takes the frame.
	 */
	private byte[] frame;
	private int width;
	private int height;

	public CaptureManager(MultiFormatReader reader, CaptureCallback callback) {
		this.reader = reader;
		this.callback = callback;
	}

	/** The preview frame in the camera's YUV (NV21) layout; its first width * height bytes are the luminance. */
	public synchronized void setFrame(byte[] frame, int width, int height) {
		this.frame = frame;
		this.width = width;
		this.height = height;
	}

	/**
	 * Takes the pending frame under the same lock as setFrame, so a frame is decoded at most once
	 * and its width and height always belong to it.
	 */
	public void decode() {
		byte[] data;
		int w;
		int h;
		synchronized (this) {
			data = frame;
			w = width;
			h = height;
			// Clearing the frame means a second decode with no new frame returns at once and posts
			// no message at all.
			frame = null;
		}
		if (data == null) {
			return;
		}
		Result result = null;
		try {
			// The crop covers the whole frame without mirroring, and only the first w*h luminance
			// bytes are read; a shorter array throws IllegalArgumentException.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false);
			// Locked because MultiFormatReader keeps decoding hints as state between calls.
			synchronized (reader) {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			}
		} catch (NotFoundException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// the frame is smaller than the size it was given with
		} finally {
			// Reset runs on every outcome, found, not found or thrown, so no state from this frame
			// carries into the next one.
			synchronized (reader) {
				reader.reset();
			}
		}
		// Exactly one message is posted per frame taken, DECODED with the text or FAILED, and
		// either one runs on the main thread.
		if (result != null) {
			callback.obtainMessage(CaptureCallback.DECODED, result.getText()).sendToTarget();
		} else {
			callback.obtainMessage(CaptureCallback.FAILED).sendToTarget();
		}
	}
}
