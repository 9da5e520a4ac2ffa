/*
 * Opens LiveCommentActvity for the current channel, passing programId, the channel name and the
 * stream address as extras. LiveCommentPresenter later sends the id and type with each comment.
 */
package com.ralnevex.sbwh.live.broadcast;

import android.content.Intent;
import android.view.View;

import com.ralnevex.sbwh.live.LiveCommentActvity;

/**
 * The comment button: the channel's comments (type "3", as loadComments asks for them).
 */
class CommentClickListener implements View.OnClickListener {
	private final LiveBroadcastActivity activity;

	CommentClickListener(LiveBroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LiveCommentActvity.class);
		intent.putExtra("id", activity.programId);
		intent.putExtra("type", "3");
		intent.putExtra("name", activity.channelName);
		intent.putExtra("url", activity.streamUrl);
		activity.startActivity(intent);
	}
}
