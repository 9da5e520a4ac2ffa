/*
 * Builds a new formatter on each call, so callers on different threads share no formatter state.
 */
package com.ralnevex.common.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Days written as the app keeps them.
 */
public class DateUtil {

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
