/*
 * Shows the registration terms. It sets up the common header so its back button finishes the
 * screen, then fetches the terms HTML from ApiUrls.REGIST_TERMS. The answer is rendered into the
 * text view through Html.fromHtml.
 */
package com.ralnevex.sbwh.personalcenter.register;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

/**
 * The service terms a member accepts when registering, as the server words them.
 */
public class RegistTermsActivity extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_regist_terms);
		PublicHead head = (PublicHead) findViewById(R.id.personalcenter_regist_terms_head);
		head.setTitle(getResources().getString(R.string.personalcenter_regist_terms));
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Declared final so the anonymous handler below can write into it when the response
		// arrives.
		final TextView content = (TextView) findViewById(R.id.personalcenter_regist_terms_tv);
		// Only success is handled here, so the text view shows no terms until an answer arrives.
		HttpRequester.get(ApiUrls.REGIST_TERMS, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String html) {
				content.setText(Html.fromHtml(html));
			}
		});
	}
}
