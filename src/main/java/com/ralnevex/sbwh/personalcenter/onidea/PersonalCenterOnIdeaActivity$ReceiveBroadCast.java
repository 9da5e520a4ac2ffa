package com.ralnevex.sbwh.personalcenter.onidea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-runs the activity's login check when the login screen broadcasts a result.
 */
public class PersonalCenterOnIdeaActivity$ReceiveBroadCast extends BroadcastReceiver{
	 final  PersonalCenterOnIdeaActivity activity;

public PersonalCenterOnIdeaActivity$ReceiveBroadCast(PersonalCenterOnIdeaActivity personalCenterOnMessageActivity)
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
