/*
 * Pull-to-refresh handler that resets the activity to page 1 and reloads, unless a load is already
 * running.
 */
package com.ralnevex.sbwh.live;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the comments down loads their first page again.
 */
class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final LiveCommentActvity activity;

	CommentRefreshListener(LiveCommentActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Skipped while loading so two requests never fill the list at once; CommentListCallback
		// clears the flag in onFinish.
		if (activity.loading) {
			return;
		}
		activity.refreshing = true;
		activity.mCurPage = 1;
		activity.loadComments();
	}
}
