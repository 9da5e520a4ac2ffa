/*
 * Handles the reply to a code request that runs alongside CountdownTask. Success only stores the
 * member id for the later steps. Every failure clears counting, which makes the countdown end and
 * re-enable the send text.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the code request: the member's id is kept for the next steps; a refusal stops the
 * countdown.
 */
class SendCodeResponseHandler extends AsyncHttpResponseHandler {
	private final VerifyAccountActivity activity;

	SendCodeResponseHandler(VerifyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				// getInt throws if id is missing or not numeric, which sends an "ok" reply into
				// the catch as a failure.
				activity.memberId = json.getInt("id");
				return;
			}
			// The text is kept in activity.hint and shown by the toast below.
			activity.hint = json.optString("message", "验证码请求失败,请重试");
		} catch (JSONException e) {
			activity.hint = "验证码请求失败,请重试";
		}
		// With counting false, CountdownTask leaves its loop within a second and sends 110, which
		// restores the send-code text.
		activity.counting = false;
		Toast.makeText(activity, activity.hint, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		activity.counting = false;
		Toast.makeText(activity, "验证码请求失败,请重试", Toast.LENGTH_SHORT).show();
	}
}
