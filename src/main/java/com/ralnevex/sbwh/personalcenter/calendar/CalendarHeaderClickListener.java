/*
 * Scrolls the calendar back to its top, with animation, when the header is tapped. Before the
 * scroll view exists, the tap does nothing.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import android.view.View;

/**
 * A tap on the header takes the calendar back to its top.
 */
class CalendarHeaderClickListener implements View.OnClickListener {
	private final PersonalCenterCalendarActivity activity;

	CalendarHeaderClickListener(PersonalCenterCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.scrollView != null) {
			activity.scrollView.smoothScrollTo(0, 0);
		}
	}
}
