/*
 * Reads the server's reply to a password change. A "message" of exactly "ok" shows a fixed toast
 * and finishes the activity; any other message is shown as the server sent it.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a password change: done closes the screen, else the server's reason is shown.
 */
class ChangePasswordResponseHandler extends AsyncHttpResponseHandler {
	private final ChangePasswordActivity activity;

	ChangePasswordResponseHandler(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// The comparison is exact and case-sensitive. A missing message gives an empty string,
			// which takes the else branch.
			if ("ok".equals(json.optString("message"))) {
				Toast.makeText(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				// The fallback text is used only when the message key is absent; the activity
				// stays open so the user can try again.
				Toast.makeText(activity, json.optString("message", "修改失败"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body that is not JSON gets a fixed toast and leaves the screen open.
			Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A transport or HTTP failure changes nothing but the toast, so the same request can be
		// sent again.
		Toast.makeText(activity, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
