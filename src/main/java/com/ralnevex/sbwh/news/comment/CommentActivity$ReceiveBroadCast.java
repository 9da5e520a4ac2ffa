package com.ralnevex.sbwh.news.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 广播过滤器
 * 
 */

public class CommentActivity$ReceiveBroadCast extends BroadcastReceiver {

	final CommentActivity activity;

	public CommentActivity$ReceiveBroadCast(CommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String str = intent
				.getStringExtra("com.ralnevex.sbwh.personalcenter.login.PersonalCenterLoginActivity.BroadCast");
		if (str != null) {// 如果过滤成功
			if (!str.equals("ok")) {
				
			}
		}
	}
}
