/*
 * Handles the reply to setting a new password. On an "ok" message it shows a toast, finishes the
 * VerifyAccountActivity held in that class's static instance field, then finishes this activity.
 * Otherwise it shows the server's message.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new password after a code check: once set, this screen and the account check close.
 */
class ResetPasswordResponseHandler extends AsyncHttpResponseHandler {
	private final ChangePasswordActivity activity;

	ResetPasswordResponseHandler(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if ("ok".equals(json.optString("message"))) {
				Toast.makeText(activity, "密码已重置,请重新登录", Toast.LENGTH_SHORT).show();
				// Guarded because the static field may hold null. Finishing it as well means the
				// back stack does not land on the code-check screen.
				if (VerifyAccountActivity.instance != null) {
					VerifyAccountActivity.instance.finish();
				}
				activity.finish();
			} else {
				// The fallback text is used only when the message key is absent; both screens stay
				// open.
				Toast.makeText(activity, json.optString("message", "修改失败"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// On a network failure both screens stay open, so the user can submit again.
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
