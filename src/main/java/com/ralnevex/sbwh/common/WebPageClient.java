/*
 * Keeps navigation inside the WebView. Each clicked link is loaded into the same view, and
 * returning true marks the link as handled here.
 */
package com.ralnevex.sbwh.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open in the same page.
 */
class WebPageClient extends WebViewClient {
	private final WebViewActivity activity;

	WebPageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
