/*
 * A plain holder of three fields with no logic of its own.
 */
package com.ralnevex.sbwh.personalcenter.calendar;

import java.util.Calendar;

/**
 * The span the reading calendar covers: from its first month, so many days, up to the last day.
 */
class CalendarModel {
	Calendar startMonth;
	int dayRange;
	Calendar maxDate;
}
