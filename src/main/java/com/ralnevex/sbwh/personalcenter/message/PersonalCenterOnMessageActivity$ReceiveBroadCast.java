package com.ralnevex.sbwh.personalcenter.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-runs the activity's login check when the login screen broadcasts a result.
 */
public class PersonalCenterOnMessageActivity$ReceiveBroadCast extends BroadcastReceiver{
	 final  PersonalCenterOnMessageActivity activity;

public PersonalCenterOnMessageActivity$ReceiveBroadCast(PersonalCenterOnMessageActivity personalCenterOnMessageActivity)
{
   activity = personalCenterOnMessageActivity;
}


@Override
public void onReceive(Context context, Intent intent) {
    
	
	String loginResult=intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
	// Only the exact value "ok" triggers a reload; a missing extra or any other value is ignored.
	if(loginResult!=null&&loginResult.equals("ok"))
		activity.checkLoginState();
}


}
