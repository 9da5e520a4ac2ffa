/*
 * Lets a member change the password, or set a new one after verifying the account by SMS, and
 * posts it to the server. onCreate reads the "type" extra, registers a receiver for the login
 * broadcast and builds the views. With type "forgotPassword" it takes the phone, id and code
 * extras and shows the form at once; otherwise the form shows only when a Member is stored in
 * ObjectCache. validateAndSubmit checks the fields in order, then posts to the reset endpoint or
 * the change endpoint. After a login, the receiver calls refreshLoginState so the form replaces
 * the login prompt.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;
import com.ralnevex.sbwh.domain.Member;
import com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity;
import com.ralnevex.sbwh.widget.PublicHead;
import com.loopj.android.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;

public class ChangePasswordActivity extends Base {

    private PublicHead head; // 顶部标题布局
    private TextView loginTextView; // 登录提示文本
    private EditText oldPasswordEdit; // 当前密码输入框
    private EditText newPasswordEdit; // 新密码输入框
    private EditText confirmPasswordEdit; // 确认密码输入框
    private Button submitButton; // 提交按钮
    private RelativeLayout usernameLayout; // 用户名区域布局（用于点“忘记密码”跳转后隐藏）
    private RelativeLayout loginLayout;// 未登录时显示文本区域布局
    private ScrollView scrollView; // 内容区域显示的容器，未登录时隐藏

    /** 登录后的会员id */
    private String memberIdText;

    /** 输入的旧密码 */
    private String oldPassword;
    /** 输入的新密码 */
    private String newPassword;
    /** 输入的确认密码 */
    private String confirmPassword;

    /** 页面类型参数：forgotPassword-重置密码（验证账号后跳转到输入新密码）；其他-普通修改密码 */
    private String type;

    /** 重置密码所需参数：用户名 */
    private String phone;
    /** 重置密码所需参数：会员id */
    private int memberId;
    /** 重置密码所需参数：验证码 */
    private String verifyCode;

    /** 广播接收者用于登录成功后重置当前activity页面内容 */
    private ReceiveBroadCast receiver;
    /** 广播接收者参数 */
    private IntentFilter intentFilter;

    /**
     * Reads the type field to decide whether the username row is hidden, so onCreate must set type
     * before calling this.
     */
    private void initViews() {
        head = (PublicHead) findViewById(R.id.personalcenter_changepass_word_head);
        head.setTitle("修改密码");
        head.setButtonsVisible(false, false, true, false);
        head.setBackButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginTextView = (TextView) findViewById(R.id.report_login_textview);
        usernameLayout = (RelativeLayout) findViewById(R.id.personalcenter_changepass_word_username_rl);
        loginLayout = (RelativeLayout) findViewById(R.id.personalcenter_changepass_word_loginview);
        scrollView = (ScrollView) findViewById(R.id.personalcenter_changepass_sv);

        if (type != null && type.equals("forgotPassword")) {
            usernameLayout.setVisibility(View.GONE);
        } else {
            usernameLayout.setVisibility(View.VISIBLE);
        }
        oldPasswordEdit = (EditText) findViewById(R.id.personalcenter_changepass_word_oldpassword_edt);
        newPasswordEdit = (EditText) findViewById(R.id.personalcenter_changepass_word_password_edt);
        confirmPasswordEdit = (EditText) findViewById(R.id.personalcenter_changepass_word_confirmPassword_edt);

        submitButton = (Button) findViewById(R.id.personalcenter_changepass_word_button);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        // Uses plain startActivity rather than waiting for a result. The screen refreshes after
        // login only through the receiver registered in onCreate.
        loginTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePasswordActivity.this, PersonalCenterLoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Package-private so the static receiver class can call it. When no Member is cached, it shows
     * the login prompt and leaves memberIdText unchanged.
     */
    final void refreshLoginState() {
        if (ObjectCache.getInstance().get("Member") != null) {
            loginLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            Member member = (Member) ObjectCache.getInstance().get("Member");
            memberIdText = String.valueOf(member.getId());
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the phone, member id and code that VerifyAccountActivity put into the intent, together
     * with the new password. No old password is sent in this mode.
     */
    private void resetPasswordByCode() {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password2", newPassword);
        params.put("id", String.valueOf(memberId));
        params.put("code", verifyCode);
        HttpRequester.post(ApiUrls.RESET_PASSWORD, params, new ResetPasswordResponseHandler(this));
    }

    /**
     * Sends memberIdText, which is assigned only in refreshLoginState when a Member is cached.
     */
    private void changePassword() {
        RequestParams params = new RequestParams();
        params.put("password1", oldPassword);
        params.put("password2", newPassword);
        params.put("id", memberIdText);
        HttpRequester.post(ApiUrls.CHANGE_PASSWORD, params, new ChangePasswordResponseHandler(this));
    }

    /**
     * 校验输入内容，并提交修改密码请求
     */
    public void validateAndSubmit() {
        // The three fields are copied at submit time so the request builders read the latest
        // input.
        oldPassword = oldPasswordEdit.getText().toString();
        newPassword = newPasswordEdit.getText().toString();
        confirmPassword = confirmPasswordEdit.getText().toString();

        // Checks run in field order and return at the first failure, so one tap adds at most one
        // new error. The old password is required only outside forgotPassword mode.
        if (type == null || !type.equals("forgotPassword")) {
            if (oldPassword == null || oldPassword.length() < 1) {
                oldPasswordEdit.setError(getResources().getString(R.string.personalcenter_login_password_error_tip));
                return;
            }
        }
        // Cleared in both modes so an error left from an earlier tap goes away once this check
        // passes.
        oldPasswordEdit.setError(null);

        // The new password must be 6 to 12 characters long. A length of 5 fails the "<= 5" test
        // and 13 fails the ">= 13" test, while 6 and 12 both pass.
        if (newPassword == null || newPassword.length() < 1) {
            newPasswordEdit.setError(getResources().getString(R.string.personalcenter_login_password_error_tip));
            return;
        } else if (newPassword.length() <= 5 || newPassword.length() >= 13) {
            // 新密码长度检测
            newPasswordEdit.setError("密码长度应在6-12之间");
            return;
        }
        newPasswordEdit.setError(null);

        // Compared with equals, so case and surrounding spaces must match exactly.
        if (!newPassword.equals(confirmPassword)) {
            confirmPasswordEdit.setError(getResources().getString(R.string.personalcenter_register_confirm_tip));
            return;
        }
        confirmPasswordEdit.setError(null);

        // The literal comes first, so a null type takes the normal change path.
        if ("forgotPassword".equals(type)) {
            resetPasswordByCode();
        } else {
            changePassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personalcenter_changepass_word);
        Intent intent = getIntent();
        // VerifyAccountActivity sets this to "forgotPassword"; any other value, or none, means a
        // normal change.
        type = intent.getExtras().getString("type");

        // 注册广播
        receiver = new ReceiveBroadCast(ChangePasswordActivity.this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // Registered before initViews and removed in onDestroy, so the receiver lives exactly as
        // long as the activity.
        ChangePasswordActivity.this.registerReceiver(receiver, intentFilter);

        initViews();

        // In forgotPassword mode the login state is not checked: the reset details come from the
        // extras and the form is shown straight away.
        if (type != null && type.equals("forgotPassword")) {
            phone = intent.getExtras().getString("phone");
            memberId = intent.getExtras().getInt("id");
            verifyCode = intent.getExtras().getString("code");
            loginLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            refreshLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate. Without it, the receiver would stay
        // registered while still holding this activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 广播接收者用于登录成功后重置当前activity页面内容
     * */
    public static class ReceiveBroadCast extends BroadcastReceiver
    {

        /**
         * Set once by the constructor; it is the activity whose form is refreshed on login.
         */
        final ChangePasswordActivity  changePasswordActivity;
    
        public ReceiveBroadCast(ChangePasswordActivity activity)
        {
            super();
            changePasswordActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The status is read from a string extra whose key is the same as the action name.
            // Only the value "ok" triggers a refresh; any other value, or a missing extra, is
            // ignored.
            String action = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
            if (action != null && action.equals("ok"))
            {
                changePasswordActivity.refreshLoginState();
            }
        }
    }
}
