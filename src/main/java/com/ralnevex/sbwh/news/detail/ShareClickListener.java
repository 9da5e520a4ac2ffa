/*
 * Builds a plain-text share intent for the news page and opens the system chooser. The subject is
 * the title the page script reported, or the fragment's news title when that one is null or empty.
 * The text is that title, a space and the WebView's current URL.
 */
package com.ralnevex.sbwh.news.detail;

import android.view.View;
import android.content.Intent;

/**
 * Shares the page's title and address through the apps that can send text.
 */
class ShareClickListener implements View.OnClickListener {
	private final ImportDetailFragment fragment;

	ShareClickListener(ImportDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String title = fragment.textCache.getTitle() == null || fragment.textCache.getTitle().length() == 0 ? fragment.newsTitle : fragment.textCache.getTitle();
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + " " + fragment.webView.getUrl());
		fragment.startActivity(Intent.createChooser(send, "分享"));
	}
}
