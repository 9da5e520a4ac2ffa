/*
 * Moves the news WebView straight back to its top when the header is tapped. scrollTo jumps there
 * without animation.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;

/**
 * A tap on the header takes the page back to its top.
 */
class HeaderClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	HeaderClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.scrollTo(0, 0);
	}
}
