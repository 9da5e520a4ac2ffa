/*
 * Maps the two pull gestures onto pageNumber and loading on the activity, then calls
 * requestPrizes. PrizeListResponseHandler reads the same pageNumber when the reply comes back.
 */
package com.ralnevex.sbwh.personalcenter.exchangeprizes;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the list starts again from page 1; pulled up, the next page is asked for.
 */
class PrizeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final PersonalCenterExchangePrizesActivity activity;

	PrizeRefreshListener(PersonalCenterExchangePrizesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// loading is raised and pageNumber set before requestPrizes, because the reply handler
		// reads pageNumber to choose between clearing and adding.
		activity.loading = true;
		activity.pageNumber = 1;
		activity.requestPrizes();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		// There is no upper limit here; an empty later page is what ends the paging.
		activity.pageNumber++;
		activity.requestPrizes();
	}
}
