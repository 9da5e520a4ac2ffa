/*
 * Pull handler for the report list that sets the fragment's paging fields before each loadData
 * call.
 */
package com.ralnevex.sbwh.report;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling down loads the first page again (and caches it); pulling up adds the next page.
 */
class BrokeListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final ReportBrokeListFragment fragment;

	BrokeListRefreshListener(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.page = 1;
		// needRefresh marks this load as a reload of page 1.
		fragment.needRefresh = true;
		fragment.loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up turns hasMore back on and clears firstLoad before the page grows by one.
		fragment.hasMore = true;
		fragment.firstLoad = false;
		fragment.page++;
		fragment.loadData();
	}
}
