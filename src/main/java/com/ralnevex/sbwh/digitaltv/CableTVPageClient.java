/*
 * Shows a short toast whenever the cable TV WebView reports a load error, whatever the error code
 * or address. The view itself is left as the WebView shows it.
 */
package com.ralnevex.sbwh.digitaltv;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Tells when the cable TV page cannot be loaded.
 */
class CableTVPageClient extends WebViewClient {
	private final CableTVActivity activity;

	CableTVPageClient(CableTVActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(activity, "页面加载失败", Toast.LENGTH_SHORT).show();
	}
}
