/*
 * On pull-to-refresh, marks the report activity as loading, advances its page counter by one and
 * asks it to load the report again.
 */
package com.ralnevex.sbwh.report;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled, the report is read again.
 */
class ContentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final ReportBrokeContentActivity activity;

	ContentRefreshListener(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both fields are set before loadContent runs, so any use of them in that call sees the
		// new values.
		activity.loadingMore = true;
		activity.page++;
		activity.loadContent();
	}
}
