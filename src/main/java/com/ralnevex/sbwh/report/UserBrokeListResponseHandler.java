/*
 * Passes each reply to the fragment's parseList with user type 1. It ends the pull-to-refresh
 * spinner in onFinish, which runs after success and failure alike.
 */
package com.ralnevex.sbwh.report;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A page of the member's own reports goes into the list.
 */
class UserBrokeListResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeListFragment fragment;

	UserBrokeListResponseHandler(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		fragment.parseList(content, 1);
	}

	@Override
	public void onFinish() {
		fragment.listView.onRefreshComplete();
	}
}
