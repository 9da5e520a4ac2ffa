/*
 * Handles the avatar upload answer by updating the cached member and showing a toast.
 */
package com.ralnevex.sbwh.personalcenter.task;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the avatar upload: the member keeps the new picture's address.
 */
class UploadCallback extends AsyncHttpResponseHandler {
	private final PersonalCenterTaskActivity activity;

	UploadCallback(PersonalCenterTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// On the message "ok", the cached Member, if there is one, takes the returned photo
			// address and a success toast shows. The early return stops the failure toast below
			// from appearing as well.
			if ("ok".equals(json.optString("message"))) {
				Member member = (Member) ObjectCache.getInstance().get("Member");
				if (member != null) {
					member.setPhoto(json.optString("photo"));
				}
				Toast.makeText(activity, "头像已更新", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached both for a message other than "ok" and for a body that is not valid JSON.
		Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Throwable error, String content) {
		Toast.makeText(activity, "头像上传失败", Toast.LENGTH_SHORT).show();
	}
}
