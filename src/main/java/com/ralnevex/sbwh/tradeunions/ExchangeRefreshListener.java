/*
 * Drives paging for the exchange fragment. Both pull directions set refreshing and call loadData:
 * pulling down first resets pageIndex to 1, and pulling up first advances it.
 */
package com.ralnevex.sbwh.tradeunions;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling down loads the first page again, pulling up the next one.
 */
class ExchangeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final TradeUnionsExchangeFragment fragment;

	ExchangeRefreshListener(TradeUnionsExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshing = true;
		fragment.pageIndex = 1;
		fragment.loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshing = true;
		// If the new page comes back empty, ExchangeDataCallback steps pageIndex back again.
		fragment.pageIndex++;
		fragment.loadData();
	}
}
