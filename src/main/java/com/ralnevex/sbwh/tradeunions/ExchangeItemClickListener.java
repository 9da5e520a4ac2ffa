/*
 * Opens a tapped exchange row in WebViewActivity, passing the row map's title and url as extras.
 */
package com.ralnevex.sbwh.tradeunions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralnevex.sbwh.common.WebViewActivity;

import java.util.Map;

/**
 * Opens an exchange post as a web page.
 */
class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	private final TradeUnionsExchangeFragment fragment;

	ExchangeItemClickListener(TradeUnionsExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<?, ?> item = (Map<?, ?>) parent.getItemAtPosition(position);
		Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
		// String.valueOf turns a missing value into the text "null" rather than throwing.
		intent.putExtra(WebViewActivity.EXTRA_TITLE, String.valueOf(item.get("title")));
		intent.putExtra(WebViewActivity.EXTRA_RESULT, String.valueOf(item.get("url")));
		fragment.startActivity(intent);
	}
}
