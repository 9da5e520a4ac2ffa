/*
 * Runs off the UI thread and reaches the UI only through activity.handler. The shared counting
 * flag lets another thread end the loop early.
 */
package com.ralnevex.sbwh.personalcenter.changepassword;

import android.os.Message;

/**
 * Counts the 60 seconds before another code may be asked for, one message a second, then ends the
 * countdown with message 110.
 */
class CountdownTask implements Runnable {
	private final VerifyAccountActivity activity;

	CountdownTask(VerifyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// i runs from 0 to 60, so there are up to 61 ticks one second apart, with arg1 going 60,
		// 59 … 0. Clearing counting stops the loop at its next check.
		for (int i = 0; i <= 60 && activity.counting; i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			// what keeps its default of 0 from obtain, which CountdownHandler treats as a tick.
			Message msg = Message.obtain();
			msg.arg1 = 60 - i;
			activity.handler.sendMessage(msg);
		}
		// Runs after a full count, an early stop or an interrupt alike, so the send text is always
		// re-enabled by message 110.
		activity.counting = false;
		activity.handler.sendEmptyMessage(110);
	}
}
