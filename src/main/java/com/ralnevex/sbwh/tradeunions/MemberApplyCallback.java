/*
 * Reads the answer to a membership application. An "ok" message stores data.status in the
 * fragment's applyStatus and redraws the tab through showMemberInfo; any other message is toasted.
 */
package com.ralnevex.sbwh.tradeunions;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a membership application: once taken, the tab shows what was sent with its status.
 */
class MemberApplyCallback extends AsyncHttpResponseHandler {
	private final TradeUnionsMemberFragment fragment;

	MemberApplyCallback(TradeUnionsMemberFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject answer = new JSONObject(content);
			if ("ok".equals(answer.optString("message"))) {
				// An "ok" answer without data.status throws and is dropped, so applyStatus keeps
				// its old value and nothing is redrawn.
				fragment.applyStatus = answer.getJSONObject("data").getString("status");
				fragment.showMemberInfo(fragment.applyStatus);
			} else {
				Toast.makeText(fragment.context, answer.optString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		}
	}
}
