/*
 * Takes the loaded page's title as the fragment's news title, but only while that title is null or
 * empty. A title that came with the news is never overwritten. Later page titles do not replace
 * one already taken.
 */
package com.ralnevex.sbwh.news.detail;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Takes the page's own title when the news came without one.
 */
class DetailWebChromeClient extends WebChromeClient {
	private final ImportDetailFragment fragment;

	DetailWebChromeClient(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (fragment.newsTitle == null || fragment.newsTitle.length() == 0) {
			fragment.newsTitle = title;
		}
	}
}
