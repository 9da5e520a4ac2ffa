/*
 * onCreate wires the header back button, the login button and the register link. login checks the
 * two fields, posts them to ApiUrls.LOGIN through HttpRequester, and on an "ok" reply builds a
 * Member from the "data" object. After caching the member and broadcasting, it sets RESULT_OK and
 * closes, so both callers waiting for a result and broadcast receivers learn of the login. Any
 * other reply keeps this screen open and shows a toast.
 */
package com.ralnevex.sbwh.personalcenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.register.PersonalCenterRegisterActivity;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in with phone and password. The member is kept in ObjectCache under "Member" and
 * the screens waiting for it hear the broadcast below, with "ok" under the same key.
 */
public class PersonalCenterLoginActivity extends Base {

	/**
	 * The same string is both the intent action and the key of its extra, so receivers match the
	 * action and read "ok" from the extra of the same name.
	 */
	public static final String BROADCAST = "com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast";

	/**
	 * These are set in onCreate and read in login, so login depends on onCreate having run.
	 */
	EditText phoneEdit;
	EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_login);
		PublicHead head = (PublicHead) findViewById(R.id.personalcenter_login_head_ph);
		head.setTitle(getResources().getString(R.string.personalcenter_login));
		// Of PublicHead's four button flags, only the third is turned on here.
		head.setButtonsVisible(false, false, true, false);
		head.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phoneEdit = (EditText) findViewById(R.id.personalcenter_login_phone_et);
		passwordEdit = (EditText) findViewById(R.id.personalcenter_login_password_et);
		findViewById(R.id.personalcenter_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.personalcenter_login_register_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Register opens on top of this screen, which stays open beneath it.
				startActivity(new Intent(PersonalCenterLoginActivity.this, PersonalCenterRegisterActivity.class));
			}
		});
	}

	final void login() {
		// The phone is trimmed but the password is not, so spaces in a password are sent as typed.
		String phone = phoneEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		// If either field is empty, a toast is shown and no request is sent.
		if (phone.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		// The anonymous handler keeps a reference to this activity until the reply arrives, and
		// uses it for toasts and finish.
		HttpRequester.post(ApiUrls.LOGIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Anything other than exactly "ok" shows the server's message as a toast; a
					// missing message gives empty text.
					if (!"ok".equals(json.optString("message"))) {
						Toast.makeText(PersonalCenterLoginActivity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					// getJSONObject and getInt throw when data or its id is missing, which goes to
					// the catch. The other fields fall back to empty strings.
					JSONObject data = json.getJSONObject("data");
					Member member = new Member();
					member.setId(data.getInt("id"));
					member.setUuid(data.optString("uuid"));
					member.setNickname(data.optString("nickname"));
					member.setPhone(data.optString("phone"));
					member.setPhoto(data.optString("photo"));
					member.setGold(data.optString("gold"));
					member.setGrade(data.optString("grade"));
					// The member is stored before the broadcast, so receivers that read the cache
					// on hearing it find the new member.
					ObjectCache.getInstance().put("Member", member);
					sendBroadcast(new Intent(BROADCAST).putExtra(BROADCAST, "ok"));
					// setResult comes before finish, so a caller that used startActivityForResult
					// receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} catch (JSONException e) {
					// Only the parse failure reaches here; nothing is cached and nothing is
					// broadcast.
					Toast.makeText(PersonalCenterLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(PersonalCenterLoginActivity.this, "网络不给力,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
