/*
 * Main-thread handler for building the calendar. A start message shows the shared loading dialog.
 * A finish message hides the dialog and replaces the content area's views with the activity's
 * scroll view. Other message codes are ignored.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnevex.common.view.widget.LoadingDialog;

/**
 * Shows that the calendar is being built and puts it on the screen when it is done.
 */
class CalendarHandler extends Handler {
	private final PersonalCenterCalendarActivity activity;

	CalendarHandler(PersonalCenterCalendarActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.MSG_STARTED) {
			LoadingDialog.show(activity);
		} else if (msg.what == activity.MSG_FINISHED) {
			LoadingDialog.dismiss();
			// Removing the old views first keeps the scroll view from being added beside earlier
			// content.
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.scrollView);
		}
	}
}
