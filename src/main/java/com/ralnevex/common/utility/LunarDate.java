/*
 * Converts a Gregorian Calendar day to its lunar month, day and leap flag with ICU's
 * ChineseCalendar; toString writes them out using the MONTHS table and the day-name tables.
 */
package com.ralnevex.common.utility;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The Chinese lunar date of a day, written as in a calendar: 农历 and the month and day names.
 */
public class LunarDate {

	/** How the weather service writes a day, e.g. 2014年03月21日. */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private final int month;
	private final int day;
	private final boolean leapMonth;

	public LunarDate(Calendar day) {
		ChineseCalendar lunar = new ChineseCalendar(day.getTime());
		// ICU counts months from 0, so 1 is added here, and toString subtracts it again to index
		// MONTHS.
		this.month = lunar.get(ChineseCalendar.MONTH) + 1;
		this.day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		this.leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	private static String dayName(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// Tens prefix plus units digit: 5 gives 初五, 15 gives 十五 and 21 gives 廿一. Days 10, 20 and
		// 30 are handled above because this formula would give 十十, 廿十 and 三十.
		return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
	}

	@Override
	public String toString() {
		return "农历" + (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月" + dayName(day);
	}
}
