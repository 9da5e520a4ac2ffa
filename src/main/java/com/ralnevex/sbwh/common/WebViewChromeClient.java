/*
 * Replaces the page's alert dialogs with short toasts.
 */
package com.ralnevex.sbwh.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Shows the page's JavaScript alerts as short messages.
 */
class WebViewChromeClient extends WebChromeClient {
	private final WebViewActivity activity;

	WebViewChromeClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		// Confirming the result lets the page's script go on; returning true stops the WebView
		// from also showing its own dialog.
		result.confirm();
		return true;
	}
}
