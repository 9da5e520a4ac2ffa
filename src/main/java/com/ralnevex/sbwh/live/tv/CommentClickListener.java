/*
 * Opens the comment screen for the current channel and passes its id, type, name and location in
 * the intent.
 */
package com.ralnevex.sbwh.live.tv;

import android.content.Intent;
import android.view.View;
import com.ralnevex.sbwh.live.LiveCommentActvity;

/**
 * The comment entry: the channel's comments (type "2", as requestComments counts them).
 */
class CommentClickListener implements View.OnClickListener {
	private final TVLiveActivity activity;

	CommentClickListener(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LiveCommentActvity.class);
		intent.putExtra("id", activity.itemId);
		intent.putExtra("type", "2");
		// Name and url are copied from the extras this activity was started with; if they are
		// absent, null is passed on.
		intent.putExtra("name", activity.getIntent().getStringExtra("program_channel"));
		intent.putExtra("url", activity.getIntent().getStringExtra("itemLocation"));
		activity.startActivity(intent);
	}
}
