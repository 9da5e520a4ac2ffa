/*
 * Handles the login screen's broadcast for the report activity. On an "ok" result it replaces the
 * activity's member with the one in the shared ObjectCache, so later comments go out under that
 * member. Nothing on screen is redrawn.
 */
package com.ralnevex.sbwh.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * After a login the report comments under the member signed in.
 */
public class LoginReceiver extends BroadcastReceiver {
	private final ReportBrokeContentActivity activity;

	public LoginReceiver(ReportBrokeContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if ("ok".equals(result)) {
			activity.member = (Member) ObjectCache.getInstance().get("Member");
		}
	}
}
