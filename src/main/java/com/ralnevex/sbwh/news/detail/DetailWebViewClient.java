/*
 * WebView client for the news page. Links load in the same WebView instead of leaving the app.
 * After each page finishes loading, the fragment injects its script.
 */
package com.ralnevex.sbwh.news.detail;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the page and, once it is loaded, hooks its pictures and facts to the app.
 */
class DetailWebViewClient extends WebViewClient {
	private final ImportDetailFragment fragment;

	DetailWebViewClient(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs after every finished load, including followed links, so the script is injected
		// again on each page.
		fragment.injectPageScript();
	}
}
