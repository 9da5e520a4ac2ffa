/*
 * Lets the signed-in member change their nickname. The member is read from ObjectCache under
 * "Member", the edit field is prefilled, and save posts the id and new name. On an "ok" reply it
 * updates that same cached Member object and broadcasts ACTION_UPDATE_NICKNAME before closing.
 */
package com.ralnevex.sbwh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in member's nickname; the screens showing it hear ACTION_UPDATE_NICKNAME.
 */
public class UpdateNicknameActivity extends Base {

	/**
	 * Intent action sent with no extras after a successful change; receivers must read the new
	 * name from the cached member.
	 */
	public static final String ACTION_UPDATE_NICKNAME = "com.ralnevex.sbwh.UpdateNicknameActivity.ACTION_UPDATE_NICKNAME";

	EditText nicknameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_nickname_activity);
		PublicHead head = (PublicHead) findViewById(R.id.update_nickname_head_ph);
		head.setTitle(getResources().getString(R.string.update_nickname_title));
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The cache returns the stored object itself, so setNickname later is seen by every screen
		// reading "Member".
		final Member member = (Member) ObjectCache.getInstance().get("Member");
		nicknameEdit = (EditText) findViewById(R.id.update_nickname_et);
		// With no member or no nickname the field stays empty, and save will close the screen.
		if (member != null && member.getNickname() != null) {
			nicknameEdit.setText(member.getNickname());
		}
		findViewById(R.id.update_nickname_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(member);
			}
		});
	}

	/**
	 * Called from the button with the member captured in onCreate.
	 */
	final void save(final Member member) {
		// Trimmed, so input of only spaces counts as empty.
		final String nickname = nicknameEdit.getText().toString().trim();
		// Without a signed-in member there is no id to send, so the screen just closes.
		if (member == null) {
			finish();
			return;
		}
		// Shows the error on the field itself and sends nothing.
		if (nickname.length() == 0) {
			nicknameEdit.setError("昵称不能为空");
			return;
		}
		// The id is sent as text from getId.
		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(member.getId()));
		params.put("nickname", nickname);
		HttpRequester.post(ApiUrls.UPDATE_NICKNAME, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Only the exact message "ok" counts as success; any other message is shown to
					// the user as is.
					if ("ok".equals(json.optString("message"))) {
						// Updated only after the server agrees, so a rejected name never reaches
						// the cache.
						member.setNickname(nickname);
						// Sent before finish, so listening screens update while this one closes.
						sendBroadcast(new Intent(ACTION_UPDATE_NICKNAME));
						finish();
					} else {
						Toast.makeText(UpdateNicknameActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON ends up here, and the member is left unchanged.
					Toast.makeText(UpdateNicknameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network failures leave the screen open, so the user can retry.
				Toast.makeText(UpdateNicknameActivity.this, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
