/*
 * Reloads the programme list from page 1 when the user pulls it down.
 */
package com.ralnevex.sbwh.video;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the programmes down loads their first page again.
 */
class BroadcastRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	private final BroadcastActivity activity;

	BroadcastRefreshListener(BroadcastActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// loadFlag stays set while BroadcastResponseHandler has a request running, so a pull
		// during one starts no second request.
		if (activity.loadFlag) {
			return;
		}
		activity.refreshFlag = true;
		activity.pageNumber = 1;
		activity.requestPrograms();
	}
}
