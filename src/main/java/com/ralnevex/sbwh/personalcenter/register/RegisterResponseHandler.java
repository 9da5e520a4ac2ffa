/*
 * Turns the registration request's JSON answer into a toast, and closes the screen on success.
 */
package com.ralnevex.sbwh.personalcenter.register;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the registration: on "ok" the screen closes, else the server's reason is shown.
 */
class RegisterResponseHandler extends AsyncHttpResponseHandler {
	private final PersonalCenterRegisterActivity activity;

	RegisterResponseHandler(PersonalCenterRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// Success is exactly the message "ok". Any other message is shown as the toast, or a
			// fixed failure text when the key is missing, and the form stays open for another try.
			if ("ok".equals(json.optString("message"))) {
				Toast.makeText(activity, "注册成功,请登录", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Toast.makeText(activity, json.optString("message", "注册失败"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// An unparseable body and a network failure each get their own fixed toast text.
			Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
