/*
 * Ignores the intent's contents and only calls loadComments, so any broadcast it receives triggers
 * a fresh request for the count.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A comment was posted on the comment screen: the count is fetched again.
 */
class CommentReceiver extends BroadcastReceiver {
	private final LiveBroadcastActivity activity;

	CommentReceiver(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.loadComments();
	}
}
