/*
 * Main-thread handler that shows the comment count reported by the page script. Only COMMENT_COUNT
 * messages change the count view, and only when the value is non-empty and not "0". A page
 * reporting zero leaves the view as it was.
 */
package com.ralnevex.sbwh.news.detail;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Brings what the page's script reports onto the screen, on the main thread.
 */
class UiHandler extends Handler {
	static final int COMMENT_COUNT = 1;

	private final ImportDetailFragment fragment;

	UiHandler(ImportDetailFragment fragment, ImportDetailFragment owner) {
		// The main looper makes messages sent from the JavaScript thread update views on the UI
		// thread.
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == COMMENT_COUNT && msg.obj != null && String.valueOf(msg.obj).length() > 0
				&& !"0".equals(String.valueOf(msg.obj))) {
			fragment.commentCountView.setVisibility(View.VISIBLE);
			fragment.commentCountView.setText(String.valueOf(msg.obj));
		}
	}
}
