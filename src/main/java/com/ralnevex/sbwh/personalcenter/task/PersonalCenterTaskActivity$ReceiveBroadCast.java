package com.ralnevex.sbwh.personalcenter.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.sbwh.UpdateNicknameActivity;

public class PersonalCenterTaskActivity$ReceiveBroadCast extends BroadcastReceiver
{
    final PersonalCenterTaskActivity activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(UpdateNicknameActivity.ACTION_UPDATE_NICKNAME))
            activity.refreshUserInfo();
        // The login screen signals through an extra named the same as its action string, so the
        // extra is read whatever the action was.
        String s = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
        // "ok" comes from the login screen after a successful login
        if (s != null && s.equals("ok"))
            activity.refreshUserInfo();
    }

    public PersonalCenterTaskActivity$ReceiveBroadCast(PersonalCenterTaskActivity personalcentertaskactivity)
    {
        super();
        activity = personalcentertaskactivity;
    }
}
