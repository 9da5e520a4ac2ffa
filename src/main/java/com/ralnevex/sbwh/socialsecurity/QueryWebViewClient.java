/*
 * Keeps navigation inside the query page's WebView: every link is loaded into the same view, and
 * returning true stops the system from handing it to a browser.
 */
package com.ralnevex.sbwh.socialsecurity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links of the query page open in the same page.
 */
class QueryWebViewClient extends WebViewClient {
	private final SocialSecurityQueryActivity activity;

	QueryWebViewClient(SocialSecurityQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
