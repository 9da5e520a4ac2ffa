/*
 * Moves the activity's shared pageNumber before each loadHistory call: a pull down sets it to 1
 * and a pull up adds one. HistoryResponseHandler reads the same field and steps it back when a
 * later page fails or comes back empty.
 */
package com.ralnevex.sbwh.lottery.notify;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the history starts again from its first page; pulled up, the next page is added.
 */
class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private final HistoryActivity activity;

	HistoryRefreshListener(HistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.pageNumber = 1;
		activity.loadHistory();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		activity.pageNumber++;
		activity.loadHistory();
	}
}
