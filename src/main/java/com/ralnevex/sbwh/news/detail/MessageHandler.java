/*
 * Main-thread handler that toasts the text of a message's object on the news page. Messages
 * without an object, or that arrive when the fragment has no context, are ignored.
 */
package com.ralnevex.sbwh.news.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows a short message sent to the news page from another thread.
 */
class MessageHandler extends Handler {
	private final ImportDetailFragment fragment;

	MessageHandler(ImportDetailFragment fragment) {
		// Binding to the main looper lets any thread send here while the toast still appears on
		// the UI thread.
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null && fragment.context != null) {
			Toast.makeText(fragment.context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
