/*
 * getToday takes the current time and sets hour, minute, second and millisecond to zero. getMonth
 * starts from that value and sets the year, the month and day 1, so the time stays at midnight.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import java.util.Calendar;

/**
 * Days and months for the reading calendar, at midnight.
 */
class CalendarUtil {

	static Calendar getToday() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today;
	}

	/** The first day of a month (0 = January). */
	static Calendar getMonth(int year, int month) {
		Calendar first = getToday();
		// set(year, month, 1) leaves the time fields alone, so month 11 of any year gives midnight
		// on the first of December.
		first.set(year, month, 1);
		return first;
	}
}
