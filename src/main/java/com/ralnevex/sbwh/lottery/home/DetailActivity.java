/*
 * Shows a lottery guide item as a web page: the launching intent's title extra goes into the
 * header, and its url extra loads into a WebView with JavaScript enabled.
 */
package com.ralnevex.sbwh.lottery.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.widget.PublicHead;

/**
 * @description 首页功略信息详情
 */
public class DetailActivity extends Base {

	private PublicHead headView;

	private WebView contentView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_way_detail);
		headView = (PublicHead) findViewById(R.id.lottery_way_detail_head_ph);
		contentView = (WebView) findViewById(R.id.lottery_way_detail_content_wv);
		headView.setBackButtonClickListener(new DetailBackListener(this));
		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");

		headView.setButtonsVisible(false, false, true, false);
		headView.setTitle(title);
		// JavaScript is turned on before loadUrl, so it applies to the first page loaded.
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed with the screen so that its page and resources are released.
		contentView.destroy();
		super.onDestroy();
	}

}
