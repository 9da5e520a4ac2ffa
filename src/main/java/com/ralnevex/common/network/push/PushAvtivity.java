/*
 * Base activity that adds itself to the app context on creation and shows a toast for each custom
 * "message received" broadcast it receives. onCreate registers a MessageReceiver and onDestroy
 * unregisters the same instance, so the two calls pair across the lifecycle. The receiver builds
 * the toast text from the intent's "message" and "extras" strings. A static flag records whether
 * the most recent lifecycle step of any instance was onResume or onPause.
 */
package com.ralnevex.common.network.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.ralnevex.common.application.AppContextUtil;
import com.ralnevex.common.utility.AppDirUtils;

/**
 * 推送处理
 */
public class PushAvtivity extends Activity {

	/**
	 * Static, so one value is shared by every instance and subclass: true after any onResume,
	 * false after any onPause.
	 */
	public static boolean isResumed = false;
	private MessageReceiver messageReceiver;

	public void registerMessageReceiver() {
		Log.i("MESSAGE_RECEIVED_ACTION",
				"com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION");
		messageReceiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		// For ordered broadcasts, a higher priority makes this receiver run before lower-priority
		// ones.
		filter.setPriority(1000);
		filter.addAction("com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION");
		registerReceiver(messageReceiver, filter);
	}

	public void addActivityToAppContext() {
		AppContextUtil.getInstance().addActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		addActivityToAppContext();
		super.onCreate(savedInstanceState);
		registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the instance created in onCreate, so registerMessageReceiver must have run
		// first or messageReceiver is null here.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
	}

	public class MessageReceiver extends BroadcastReceiver {
		final PushAvtivity activity;

		public MessageReceiver(PushAvtivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only this action, so this check mainly guards direct calls.
			if ("com.ralnevex.sbwh.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String messge = intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				// A missing extra concatenates as the text "null", for example "message : null\n".
				showMsg.append("message : " + messge + "\n");
				// The extras line is added only when AppDirUtils.isEmpty reports the extras as
				// non-empty.
				if (!AppDirUtils.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				AppDirUtils.showToast(activity.getApplicationContext(), "" + showMsg.toString(), 1);
				return;
			}
		}
	}
}
