/*
 * Pull handler for the comment list. Both directions set loading, which lets the response
 * handler's onFinish end the pull indicator, then change page and call initData.
 */
package com.ralnevex.sbwh.report;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the comments start again from page 1; pulled up, the next page is added.
 */
class CommentListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final ReportBrokeCommentListActivity activity;

	CommentListRefreshListener(ReportBrokeCommentListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		activity.page = 1;
		activity.initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		// If the next page comes back empty, the response handler steps page back down.
		activity.page++;
		activity.initData();
	}
}
