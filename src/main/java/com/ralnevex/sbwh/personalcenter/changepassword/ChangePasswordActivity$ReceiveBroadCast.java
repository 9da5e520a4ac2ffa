package com.ralnevex.sbwh.personalcenter.changepassword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收者用于登录成功后重置当前activity页面内容
 * */
public class ChangePasswordActivity$ReceiveBroadCast extends BroadcastReceiver
{

    /**
     * Holds the activity so a login broadcast can refresh that same instance.
     */
    final ChangePasswordActivity  changePasswordActivity;
    
    public ChangePasswordActivity$ReceiveBroadCast(ChangePasswordActivity activity)
    {
        super();
        changePasswordActivity = activity;
    }

    /**
     * The payload sits in an extra whose key equals the action string. Only the value "ok"
     * refreshes the page, and any other value or a missing extra is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        if (action != null && action.equals("ok"))
        {
            changePasswordActivity.refreshLoginState();
        }
    }
}
