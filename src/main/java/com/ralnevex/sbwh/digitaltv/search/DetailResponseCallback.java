/*
 * Fills the card detail screen from the account query answer. Any message other than "ok" is shown
 * and the details are hidden. An "ok" answer copies six data fields into their views and shows
 * them. A network failure or malformed JSON only sets the result text.
 */
package com.ralnevex.sbwh.digitaltv.search;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cable TV account of a card: its number, state, holder and balances.
 */
class DetailResponseCallback extends AsyncHttpResponseHandler {
	private final DetailActivity activity;

	DetailResponseCallback(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// A missing message reads as empty text, so it is treated as a failure.
			if (!"ok".equals(json.optString("message"))) {
				activity.resultView.setText(json.optString("message", "查询失败"));
				activity.detailLayout.setVisibility(View.GONE);
				return;
			}
			JSONObject data = json.getJSONObject("data");
			// optString shows empty text for any field the answer leaves out, so a partial account
			// still displays.
			activity.smsIdView.setText(data.optString("smsid"));
			activity.statusView.setText(data.optString("status"));
			activity.userIdView.setText(data.optString("userid"));
			activity.userNameView.setText(data.optString("username"));
			activity.prepayView.setText(data.optString("prepay"));
			activity.outpayView.setText(data.optString("outpay"));
			activity.resultView.setText("查询成功");
			activity.detailLayout.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			activity.resultView.setText("查询失败");
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.resultView.setText("查询失败,请检查网络");
	}
}
