/*
 * Lets CountdownTask, running on another thread, change sendCodeText by posting messages. The
 * message's what code picks the action, and codes other than 99, 0 and 110 are ignored.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The countdown on the send-code text: 99 starts it, 0 shows the seconds left, 110 lets a code be
 * asked for again.
 */
class CountdownHandler extends Handler {
	private final VerifyAccountActivity activity;

	CountdownHandler(VerifyAccountActivity activity) {
		// Binding to the main looper here means UI updates run on the UI thread whichever thread
		// creates the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 99) {
			activity.sendCodeText.setEnabled(false);
		} else if (msg.what == 0) {
			// arg1 carries the seconds left, set by CountdownTask; for example, arg1 45 shows 45
			// followed by the fixed suffix.
			activity.sendCodeText.setText(msg.arg1 + "秒后重新发送");
		} else if (msg.what == 110) {
			activity.sendCodeText.setEnabled(true);
			activity.sendCodeText.setText("发送验证码");
		}
	}
}
