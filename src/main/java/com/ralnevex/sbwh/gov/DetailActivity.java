/*
 * Shows one government affairs item. It sets up the header, wiring back to finish, then fetches
 * the item by the id extra. The title goes into a text view and the HTML content into a WebView.
 * The request runs asynchronously, so both views stay empty until the answer arrives.
 */
package com.ralnevex.sbwh.gov;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政务详情: one government affairs item (the intent's "id"), its title and its text.
 */
public class DetailActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gov_detail);
		PublicHead head = (PublicHead) findViewById(R.id.gov_detail_head_ph);
		head.setTitle(getString(R.string.gov_detail_title));
		// Of the header's four buttons only the third is made visible.
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView titleView = (TextView) findViewById(R.id.gov_detail_title_tv);
		final WebView contentView = (WebView) findViewById(R.id.gov_detail_content_wv);
		// The id is appended to the query as is, so a missing extra sends the text null.
		HttpRequester.get(ApiUrls.GOV_DETAIL, "id=" + getIntent().getStringExtra("id"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject answer = new JSONObject(content);
					JSONObject data = answer.optJSONObject("data");
					// An answer without a data object shows the server's message in the title view
					// instead, and the content stays blank.
					if (data == null) {
						titleView.setText(answer.optString("message"));
						return;
					}
					titleView.setText(data.optString("title"));
					// With a null base URL the HTML is loaded as data, so relative links and
					// images in it have no base to resolve against.
					contentView.loadDataWithBaseURL(null, data.optString("content"), "text/html", "utf-8", null);
				} catch (JSONException e) {
					// A malformed answer leaves both views unchanged.
					e.printStackTrace();
				}
			}
		});
	}
}
