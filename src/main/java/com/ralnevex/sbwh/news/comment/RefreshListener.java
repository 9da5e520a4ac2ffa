/*
 * Pull-to-refresh handler for the comment screen. Pulling down resets the activity's page number
 * to 1 and reloads. Pulling up raises the number and loads that page.
 */
package com.ralnevex.sbwh.news.comment;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the comments start again from their first page; pulled up, the next page is added.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private final CommentActivity activity;

	RefreshListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.pageNumber = 1;
		activity.loadCommentPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// No lower bound is applied here, so the number simply moves from its current value, for
		// example from 1 to 2.
		activity.pageNumber++;
		activity.loadCommentPage();
	}
}
