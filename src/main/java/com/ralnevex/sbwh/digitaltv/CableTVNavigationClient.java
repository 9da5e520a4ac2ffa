/*
 * Keeps the cable TV page's navigation inside its WebView. Each link is loaded into the same view,
 * and returning true marks the link as handled here.
 */
package com.ralnevex.sbwh.digitaltv;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the cable TV page open in the same page.
 */
class CableTVNavigationClient extends WebViewClient {
	private final CableTVActivity activity;

	CableTVNavigationClient(CableTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
