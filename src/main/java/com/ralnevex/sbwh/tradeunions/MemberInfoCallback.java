/*
 * Copies the member's application from the server's data object into the fragment's fields, then
 * calls refreshView so the tab redraws from them.
 */
package com.ralnevex.sbwh.tradeunions;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's union application: its status (-1 none, -2 refused, 0 under review, 1 member) and,
 * when there is one, the details it was made with.
 */
class MemberInfoCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsMemberFragment fragment;

	MemberInfoCallback(TradeUnionsMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject data = new JSONObject(content).getJSONObject("data");
			// Only status is required: without it nothing is copied and no redraw happens. The
			// other four fields become empty strings when missing.
			fragment.applyStatus = data.getString("status");
			fragment.shownName = data.optString("name");
			fragment.shownCompany = data.optString("company");
			fragment.shownIdentify = data.optString("idNumber");
			fragment.shownPhone = data.optString("phone");
			fragment.refreshView();
		} catch (JSONException e) {
		}
	}
}
