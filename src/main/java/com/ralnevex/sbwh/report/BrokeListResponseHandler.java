/*
 * Passes every successful body to the fragment's parseList with type 0. It ends the pull indicator
 * in onFinish, which the HTTP library calls after both success and failure.
 */
package com.ralnevex.sbwh.report;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A page of everyone's reports goes into the list.
 */
class BrokeListResponseHandler extends AsyncHttpResponseHandler {
	private final ReportBrokeListFragment fragment;

	BrokeListResponseHandler(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		fragment.parseList(content, 0);
	}

	@Override
	public void onFinish() {
		fragment.listView.onRefreshComplete();
	}
}
