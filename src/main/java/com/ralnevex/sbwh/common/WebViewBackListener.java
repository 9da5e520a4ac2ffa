/*
 * Closes the web page screen when the header's back button is clicked, by finishing the given
 * activity.
 */
package com.ralnevex.sbwh.common;

import android.view.View;

/**
 * Back in the header: leaves the page.
 */
class WebViewBackListener implements View.OnClickListener {
	private final WebViewActivity activity;

	WebViewBackListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
