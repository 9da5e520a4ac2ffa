package com.ralnevex.sbwh.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;

public class WebViewActivity extends Base {

	/**
	 * Both keys are prefixed with this class's name, so callers must put their extras under these
	 * constants.
	 */
	public static String EXTRA_TITLE = WebViewActivity.class.getName()
			+ ".title";
	public static String EXTRA_RESULT = WebViewActivity.class.getName()
			+ ".result";

	private WebView webView;
	private String title = "";
	private String url = "";
	private Bundle extras;

	private PublicHead head;

	private TextView messageText;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webView.getSettings().setJavaScriptEnabled(true);
		// A cached copy is used whenever one exists, even if it is stale; the network is used only
		// when there is none.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(url);

		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setWebViewClient(new WebPageClient(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.webviewactivity);
		extras = getIntent().getExtras();
		head = (PublicHead) findViewById(R.id.webviewactivity_top_title);
		head.setButtonsVisible(false, false, true, false);
		webView = (WebView) findViewById(R.id.webviewactivity_webView);
		messageText = (TextView) findViewById(R.id.webviewactivity_TextView);
		head.setBackButtonClickListener(new WebViewBackListener(this));
		// Without extras only the message text is set; neither view's visibility is changed here.
		if (extras == null) {
			messageText.setText("未接收的任何数据");
		}
		else {
			// set the title , get passed over from previous page on intent
			this.title = extras.getString(EXTRA_TITLE);
			if (title != null && title.trim().length() > 0) {
				this.head.setTitle(title);
			}
			// this address can be a HTTP address or normal Strings like "no
			// data !"
			this.url = extras.getString(EXTRA_RESULT);
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				webView.setVisibility(View.VISIBLE);
				messageText.setVisibility(View.GONE);
				initWebView();
			}
			else {
				webView.setVisibility(View.GONE);
				messageText.setVisibility(View.VISIBLE);
				messageText.setText(url);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroyDrawingCache();

			// Destroyed here, before super.onDestroy, so the WebView releases its resources
			// together with the activity.
			webView.destroy();
		}
		super.onDestroy();
	}
}
