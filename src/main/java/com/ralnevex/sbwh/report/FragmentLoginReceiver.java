/*
 * Handles the login screen's broadcast for the report list fragment. When the result extra is
 * "ok", it reloads the member from the shared ObjectCache, then refreshes the list and then the
 * add button, so both see the new member.
 */
package com.ralnevex.sbwh.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.utility.ObjectCache;
import com.ralnevex.sbwh.domain.Member;

/**
 * After a login the list shows again for the member signed in, with the add button where it
 * belongs.
 */
class FragmentLoginReceiver extends BroadcastReceiver {
	private final ReportBrokeListFragment fragment;

	FragmentLoginReceiver(ReportBrokeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String result = intent.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		// Any other result, or a missing extra, leaves the fragment untouched.
		if ("ok".equals(result)) {
			fragment.member = (Member) ObjectCache.getInstance().get("Member");
			fragment.refreshView();
			fragment.updateAddButton();
		}
	}
}
