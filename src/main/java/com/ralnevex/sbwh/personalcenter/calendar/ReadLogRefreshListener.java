/*
 * Turns the two pull gestures into changes to the activity's shared page and loading fields, then
 * calls requestLog. The reply goes to ReadLogResponseHandler, which reads the same page value to
 * decide whether to clear the list or add to it.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down, the log starts again from page 1; pulled up, the next page is asked for.
 */
class ReadLogRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final PersonalCenterReadNewsLogActivity activity;

	ReadLogRefreshListener(PersonalCenterReadNewsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// loading is raised before the request and the page is set before requestLog, because the
		// response handler reads page when the reply arrives.
		activity.loading = true;
		activity.page = 1;
		activity.requestLog();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loading = true;
		// page has no upper limit here; an empty reply for a later page is what ends the paging,
		// and the response handler handles it.
		activity.page++;
		activity.requestLog();
	}
}
