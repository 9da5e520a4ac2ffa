/*
 * Turns scan outcomes posted from a decoding thread into calls on the main thread. A subclass
 * implements onDecoded and onFailed.
 */
package com.ralnevex.common.view.dimensionalcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Where a scan's outcome arrives, on the main thread: the decoded text, or that a frame held no code.
 */
public abstract class CaptureCallback extends Handler {

	/**
	 * The what codes that CaptureManager posts; they must match the branches in handleMessage.
	 */
	static final int DECODED = 1;
	static final int FAILED = 2;

	public CaptureCallback() {
		// Binding to the main looper makes handleMessage run on the UI thread whichever thread
		// sent the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored, and a DECODED message must carry a
		// String in obj or the cast throws.
		if (msg.what == DECODED) {
			onDecoded((String) msg.obj);
		} else if (msg.what == FAILED) {
			onFailed();
		}
	}

	public abstract void onDecoded(String text);

	public abstract void onFailed();
}
