/*
 * Puts the reply's data.content text into the detail activity's dialog.
 */
package com.ralnevex.sbwh.tradeunions;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the exchange dialog tells the member (how and where the prize is exchanged).
 */
class DetailsCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsFreeServiceDetails activity;

	DetailsCallback(TradeUnionsFreeServiceDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			// dialog must already exist when the reply arrives. A missing "data" or "content" is
			// only logged and leaves the dialog as it was.
			activity.dialog.setContent(new JSONObject(content).getJSONObject("data").getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
