package com.ralnevex.sbwh.dianfei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the login broadcast. The status is read from an extra whose key is the same string as
 * the action.
 */
public class DianfeiActivity$ReceiveBroadCast extends BroadcastReceiver {
	final DianfeiActivity activity;
	public DianfeiActivity$ReceiveBroadCast(DianfeiActivity dianfeiActivity) {
		super();
		this.activity=dianfeiActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String isExit = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if (isExit == null || isExit.equals("ok")) {
			;
		}else {
		}
	}
}
