/*
 * Restarts paging at page one and asks VideosActivity for its videos again.
 */
package com.ralnevex.sbwh.video;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the videos down loads their first page again.
 */
class VideosRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {
	private final VideosActivity activity;

	VideosRefreshListener(VideosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// refreshFlag stays set until VideosResponseHandler.onFinish clears it, so pulling again
		// while a request runs does nothing.
		if (activity.refreshFlag) {
			return;
		}
		activity.refreshFlag = true;
		activity.pageNumber = 1;
		activity.requestVideos();
	}
}
