/*
 * Handles the reply to a code check. An "ok" message hands control to goToChangePassword on the
 * activity; any other message is put on the code field as its error.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the code check: a right code leads on to the new password.
 */
class VerifyCodeResponseHandler extends AsyncHttpResponseHandler {
	private final VerifyAccountActivity activity;

	VerifyCodeResponseHandler(VerifyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				activity.goToChangePassword();
			} else {
				// The server text is shown on the field itself; a missing message gives an empty
				// string here.
				activity.codeEdit.setError(json.optString("message"));
			}
		} catch (JSONException e) {
			// A body that is not JSON gets a toast, and the field keeps its current state.
			Toast.makeText(activity, "验证失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A network failure leaves the screen as it was, so the code can be checked again.
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
