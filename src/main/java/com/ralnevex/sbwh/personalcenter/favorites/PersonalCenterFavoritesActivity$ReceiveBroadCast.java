package com.ralnevex.sbwh.personalcenter.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 登录状态广播 */
public class PersonalCenterFavoritesActivity$ReceiveBroadCast extends BroadcastReceiver{

	final PersonalCenterFavoritesActivity activity;
	
	public PersonalCenterFavoritesActivity$ReceiveBroadCast(PersonalCenterFavoritesActivity activity){
		
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action name doubles as the extra key, and only the value "ok" triggers a reload.
		String action = intent
				.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if (action != null && action.equals("ok")) {
			// Rechecks login, which shows the list and requests favorites when a member is now
			// cached.
			activity.checkLoginState();
		}
	}
}
