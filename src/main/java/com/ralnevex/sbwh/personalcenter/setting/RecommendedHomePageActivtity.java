/*
 * Shows the cached member's recommender page in a WebView, built from BASE_URL and the member's
 * uuid taken from ObjectCache under Member. With no cached member the activity finishes before
 * loading anything, and the menu button also finishes it.
 */
package com.ralnevex.sbwh.personalcenter.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;

@SuppressLint("JavascriptInterface")
public class RecommendedHomePageActivtity extends Activity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommended_home_page_activtity);
		// 从全局的变量中取出用户实体的
		Member user = ObjectCache.getInstance().get("Member") == null ? null : (Member) ObjectCache.getInstance().get("Member");
		webView = (WebView) findViewById(R.id.webView);
		findViewById(R.id.public_menubutton_iv).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// finish followed by return keeps loadUrl from running without a user; the close listener
		// is already set above.
		if (user == null) {
			finish();
			return;
		}
		webView.loadUrl(ApiUrls.BASE_URL + "/e/member/recommender?uuid=" + user.getUuid());

		/**
		 * 表示开启JavaScript的支持
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
	}
}
