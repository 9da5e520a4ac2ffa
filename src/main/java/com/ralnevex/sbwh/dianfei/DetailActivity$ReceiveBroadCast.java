package com.ralnevex.sbwh.dianfei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the login broadcast. The status is read from an extra whose key is the same string as
 * the action.
 */
public class DetailActivity$ReceiveBroadCast extends BroadcastReceiver {
	final DetailActivity activity;
	public DetailActivity$ReceiveBroadCast(DetailActivity detailActivity) {
		super();
		this.activity=detailActivity;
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
