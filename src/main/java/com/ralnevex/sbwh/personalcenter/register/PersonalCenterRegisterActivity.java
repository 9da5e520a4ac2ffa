/*
 * Collects a phone number, password, confirmation, terms acceptance and an SMS code, then posts a
 * registration request. Tapping the send-code text calls requestSmsCode, which checks the number's
 * length, starts a 60-second countdown thread and posts the phone to the SMS endpoint; a
 * successful reply stores the returned id in userId. Tapping submit runs validateInput, then
 * verifySmsCode, then registerUser, which sends the phone, a generated nickname, the password,
 * userId and the typed code. The sendingCode flag is shared by the click listener, the network
 * callback and the countdown, and it ignores further send taps until one of them clears it.
 */
package com.ralnevex.sbwh.personalcenter.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.random.RandomUtil;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

/*
 *@说明     注册界面
 */
public class PersonalCenterRegisterActivity extends Base {
	private Button submitButton;
	private EditText usernameEdit, passwordEdit;
	private EditText confirmPasswordEdit,smsCodeEdit;
	private CheckBox termsCheckBox;
	private TextView termsText;
	private PublicHead head;
	TextView smsSendText;
	//用户输入的注册信息
	String phone;
	/**
	 * phone and password are filled by validateInput and read by registerUser, so registration
	 * relies on validation having run first.
	 */
	private String password;
	private String confirmPassword;
	boolean termsAccepted = false;//用户确认服务条款
	/**
	 * True from the first send-code tap until the countdown ends, the number is rejected or the
	 * SMS request fails; while true, further taps do nothing.
	 */
	boolean sendingCode=false;
	public OnClickListener smsSendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting the flag before calling requestSmsCode keeps a quick double tap from
			// starting two countdowns and two requests.
			if (!sendingCode) {
				sendingCode = true;
				requestSmsCode();
			}
		}
	};

	String smsCode = "";//输入的短信验证码
	/**
	 * Stays -1 until an SMS reply with message ok arrives; registerUser sends it as the id
	 * parameter whatever its state, for example "-1".
	 */
	int userId = -1;// 服务器返回

	/**
	 * Only a JSON body whose message field equals ok counts as success; any other message,
	 * unparseable JSON or a transport failure clears sendingCode and restores the send label so
	 * the user can ask again.
	 */
	AsyncHttpResponseHandler networkCallback = new AsyncHttpResponseHandler() {

		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// get throws JSONException when message is absent, which lands in the catch below.
				if(jsonObject.get("message").equals("ok")){
					userId = jsonObject.getInt("id");
				}else{
					sendingCode =false;
					Toast.makeText(PersonalCenterRegisterActivity.this, "验证码请求失败,请重试", Toast.LENGTH_SHORT).show();
					smsSendText.setText("发送验证码");
					return;
				}
			} catch (JSONException e) {
				sendingCode =false;
				Toast.makeText(PersonalCenterRegisterActivity.this, "出现错误,请稍后尝试!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				smsSendText.setText("发送验证码");
				return;
			}

		}

		@Override
		public void onFailure(Throwable error, String content) {
			sendingCode =false;
			smsSendText.setText("发送验证码");
			Toast.makeText(PersonalCenterRegisterActivity.this, "验证码请求失败,请重试", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Runs on its own thread for 61 passes, sleeping one second each and sending the remaining
	 * seconds as arg1, so the label reads 60, 59 and so on down to 0; after the last pass it
	 * clears sendingCode and sends 110 to restore the label.
	 */
	private Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i <= 60; i++) {
				try {

					Thread.sleep(1 * 1000);
					// Message.obtain leaves what at 0, which is the value handleMessage treats as
					// a countdown tick.
					Message msg = Message.obtain();
					msg.arg1 = 60 - i;

					handler.sendMessage(msg);
					if (i == 60) {
						sendingCode=false;
						handler.sendEmptyMessage(110);
					}
				} catch (Exception ex) {

				}
			}

		}

	};
	/**
	 * Created on the main thread, so its callback runs there and can update smsSendText for the
	 * countdown thread; messages with any what other than 0 or 110 change nothing.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			if (msg.what == 110) {
				smsSendText.setText("发送验证码");
			} else if (msg.what == 0) {
				// 倒计时显示在主线程更新
				smsSendText.setText(msg.arg1 + "秒后重新发送");
			}

			
			return false;
		}
	});

	protected void requestSmsCode() {

		String username = usernameEdit.getText().toString();
		// Only the length is checked, so any 11-character text passes; rejecting clears
		// sendingCode so the user can tap again.
		if (username.length() != 11) {
			usernameEdit.setError("用户名不正确！");
			sendingCode=false;
		}else{
			handler.sendEmptyMessage(99);
			// The countdown starts at once and runs independently of how the request below turns
			// out.
			new Thread(countdownTask).start();;
			RequestParams params = new RequestParams();
			params.put("phone",username);
			HttpRequester.post(ApiUrls.SEND_SMS_CODE, params, networkCallback);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * */
	private void initViews() {

		// 获取主控件
		head = (PublicHead) findViewById(R.id.personalcenter_register_head);
		head.setTitle(getResources().getString(R.string.personalcenter_regist));
		head.setButtonsVisible(false,false,true,false);

		head.setBackButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 注册界面输入数据
		usernameEdit = (EditText) findViewById(R.id.personalcenter_register_username_edt);
		passwordEdit = (EditText) findViewById(R.id.personalcenter_register_password_edt);
		confirmPasswordEdit = (EditText) findViewById(R.id.personalcenter_register_confirmPassword_edt);

		// 同意服务条款的checkbox及文本view
		termsCheckBox = (CheckBox) findViewById(R.id.personalcenter_regist_checkbox_ck);
		termsText = (TextView) findViewById(R.id.personalcenter_regist_text);
		termsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterRegisterActivity.this,RegistTermsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.ni, R.anim.hide);
			}
		});
		// 注册按钮
		submitButton = (Button) findViewById(R.id.personalcenter_register_button);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				validateInput();
			}
		});
		termsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				termsAccepted = isChecked;
			}
		});
		smsSendText=(TextView) findViewById(R.id.personalcenter_register_smsverify_send_text);
		smsCodeEdit=(EditText) findViewById(R.id.personalcenter_register_smsverify_edt);
		// The send-code label acts as the button that triggers requestSmsCode.
		smsSendText.setOnClickListener(smsSendClickListener);
	}
	
	/**
	 * Only an empty code is rejected; registerUser reads the field again rather than using
	 * smsCode.
	 */
	private void verifySmsCode(){
		smsCode=smsCodeEdit.getText().toString();
		if(smsCode.equals("")){
			Toast.makeText(PersonalCenterRegisterActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
			return;
		}			
			
		registerUser();
	}
	// 注册请求
	private void registerUser() {
		// The nickname is the character 6 followed by whatever RandomUtil.randomString(7) returns,
		// and the reply goes to a RegisterResponseHandler given this activity.
		RequestParams params = new RequestParams();
		params.put("phone", phone.trim());
		params.put("nickname", ("6"+ RandomUtil.randomString(7)).trim());
		params.put("password", password);
		params.put("id", "" + userId);
		params.put("code", smsCodeEdit.getText().toString());
		HttpRequester.post(ApiUrls.REGISTER, params,new RegisterResponseHandler(this));	
	}
	// 验证输入的合法性
	public void validateInput() {
		// Checks run in order and stop at the first failure: phone length 11, password not empty,
		// password length, matching confirmation, terms accepted; each passing field has its error
		// cleared.
		phone = usernameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		confirmPassword = confirmPasswordEdit.getText().toString();

		if (phone == null || (phone != null && phone.length() != 11)) {
			usernameEdit.setError(getResources().getString(R.string.personalcenter_login_username_error_tip));
			return;
		} else {
			usernameEdit.setError(null);
		}

		if (password == null || (password != null && password.length() < 1)) {
			passwordEdit.setError(getResources().getString(R.string.personalcenter_login_password_error_tip));
			return;
		} else if (password.length() <= 5 || password.length() >= 13) {
			passwordEdit.setError("密码长度应在6-12之间");
			return;
		} else {
			passwordEdit.setError(null);
		}

		if (!password.equals(confirmPassword)) {
			confirmPasswordEdit.setError(getResources().getString(R.string.personalcenter_register_confirm_tip));
			return;
		} else {
			confirmPasswordEdit.setError(null);
		}

		if (!termsAccepted) {
			Toast.makeText(this, getResources().getString(R.string.personalcenter_register_acceptterms_tip), Toast.LENGTH_LONG).show();
			return;
		} 

		verifySmsCode();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalcenter_register_fragement);
		// initViews looks up every view in the layout, so the content view must be set first.
		initViews();
	}

	

}
