/*
 * Routes three broadcast actions to the TV screen: query the live info again, count the comments
 * again, or close the screen.
 */
package com.ralnevex.sbwh.live.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A member signed in (the favorite state is asked again), a comment was posted (the count is
 * fetched again) or the sleep timer ran out (the screen closes).
 */
class ActivityReceiver extends BroadcastReceiver {
	private final TVLiveActivity activity;

	ActivityReceiver(TVLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Comparing from the literal side means a null action just matches nothing.
		String action = intent.getAction();
		// Any other action is ignored.
		if ("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast".equals(action)) {
			activity.requestLiveInfo();
		} else if ("com.ralnevex.sbwh.live.action.comment".equals(action)) {
			activity.requestComments();
		} else if ("org.videolan.vlc.SleepIntent".equals(action)) {
			activity.finish();
		}
	}
}
