/*
 * First step of password recovery: the user enters an 11-character phone number, asks for an SMS
 * code, then enters the 6-character code and goes on. sendSmsCode checks the phone, sets counting,
 * starts the countdown on a new thread through the handler, and posts the phone to the send-code
 * endpoint. validateInput checks both boxes and posts them for verification, but only when
 * memberId is not -1. goToChangePassword opens ChangePasswordActivity in forgotPassword mode,
 * carrying the phone, id and code.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.widget.PublicHead;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class VerifyAccountActivity extends Base {

    /**
     * Static, and assigned in onCreate, so it refers to the most recently created screen of this
     * kind.
     */
    public static VerifyAccountActivity instance;
    private PublicHead head;// 顶部标题布局
    private EditText phoneEdit;// 手机号输入框
    EditText codeEdit;// 验证码输入框
    TextView sendCodeText;// 发送验证码文本
    private Button nextButton;// 下一步按钮

    /**
     * Set true by sendSmsCode just before the countdown thread starts.
     */
    boolean counting = false;

    /** 输入的手机号 */
    private String phone;
    /** 输入的短信验证码 */
    private String code;

    /**
     * Attached to sendCodeText in initViews. Each tap calls sendSmsCode, which does its own length
     * check on the phone.
     */
    public View.OnClickListener sendCodeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            sendSmsCode();
        }
    };

    String hint = "";
    /** 会员id，用于提交时使用；-1 表示尚未获取 */
    int memberId = -1;

    /**
     * Created once with this activity and reused for every send-code request.
     */
    AsyncHttpResponseHandler responseListener = new SendCodeResponseHandler(this);

    /**
     * A new Thread runs this same Runnable on every valid send request.
     */
    private Runnable countdownTask = new CountdownTask(this);

    Handler handler = new CountdownHandler(this);

    private void initViews() {
        head = (PublicHead) findViewById(R.id.personalcenter_verify_account_head);
        head.setTitle("验证帐号");
        head.setButtonsVisible(false, false, true, false);
        head.setBackButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneEdit = (EditText) findViewById(R.id.personalcenter_verify_account_username_edt);
        codeEdit = (EditText) findViewById(R.id.personalcenter_verify_account_smsverify_edt);

        sendCodeText = (TextView) findViewById(R.id.personalcenter_verify_account_smsverify_send_text);
        sendCodeText.setOnClickListener(sendCodeClickListener);

        nextButton = (Button) findViewById(R.id.personalcenter_verify_account_button);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
    }

    /**
     * Reads the code again from the box into a local that hides the code field, and sends it with
     * the phone and memberId.
     */
    private void verifyCode() {
        String code = codeEdit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("id", String.valueOf(memberId));
        params.put("code", code);
        HttpRequester.post(ApiUrls.VERIFY_CODE, params, new VerifyCodeResponseHandler(this));
    }

    /**
     * 跳转到修改密码页面
     */
    final void goToChangePassword() {
        // These keys are the ones ChangePasswordActivity reads in forgotPassword mode. The id is
        // put as an int to match its getInt call.
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("id", memberId);
        intent.putExtra("code", code);
        intent.putExtra("type", "forgotPassword");
        startActivity(intent);
    }

    /**
     * 校验输入内容
     */
    public void validateInput() {
        phone = phoneEdit.getText().toString();
        // Only the length is checked: 11 characters pass, while 10 or 12 fail.
        if (phone == null || phone.length() != 11) {
            phoneEdit.setError(getResources().getString(R.string.personalcenter_login_username_error_tip));
            return;
        }
        phoneEdit.setError(null);

        code = codeEdit.getText().toString();
        // The code must be exactly 6 characters long; its content is not checked here.
        if (code == null || code.length() != 6) {
            codeEdit.setError(getResources().getString(R.string.verification_code_error));
            return;
        }
        codeEdit.setError(null);

        // -1 means no member id is known yet. The error goes on the phone box and no request is
        // sent.
        if (memberId == -1) {
            // 尚未获取到会员id时提示验证码错误
            phoneEdit.setError(getResources().getString(R.string.verification_code_error));
        } else {
            verifyCode();
        }
    }

    protected void sendSmsCode() {
        // Uses a local phone value and a literal message, so the phone field is left as it was.
        String phone = phoneEdit.getText().toString();
        if (phone.length() != 11) {
            phoneEdit.setError("用户名不正确");
            return;
        }
        phoneEdit.setError(null);

        // The countdown starts before the request is posted, so it runs whatever the send result
        // is.
        counting = true;
        handler.sendEmptyMessage(99);
        new Thread(countdownTask).start();
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        HttpRequester.post(ApiUrls.SEND_CODE, params, responseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the layout is set, so instance is available as soon as onCreate begins.
        instance = this;
        setContentView(R.layout.personalcenter_verify_account);

        initViews();
    }
}
