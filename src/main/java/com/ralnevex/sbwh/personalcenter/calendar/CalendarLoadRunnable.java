/*
 * Thread body that runs the activity's buildCalendar, so that work happens on this thread and not
 * on the main one.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

/**
 * Builds the calendar off the main thread.
 */
class CalendarLoadRunnable implements Runnable {
	private final PersonalCenterCalendarActivity activity;

	CalendarLoadRunnable(PersonalCenterCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.buildCalendar();
	}
}
