package com.ralnevex.sbwh.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads page 1 of the user list after a new broke has been added.
 */
public class ReportBrokeListFragment$ReceiveBroadCast extends BroadcastReceiver {

	final ReportBrokeListFragment fragment;

	public ReportBrokeListFragment$ReceiveBroadCast(ReportBrokeListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("com.ralnevex.sbwh.report.ReportBrokeAddFragment.ReportBrokeAddBroadCastTAG");
		// Only an "ok" extra triggers a reload, and only on the user-type tab; needRefresh makes
		// the result overwrite the cache.
		if (action!=null && action.equals("ok")) {
			// 本人
			if (1==fragment.userType) {
				fragment.needRefresh = true;
				fragment.loadUserPage(1);
			}
		}
	}

}
