/*
 * Two constructors make the two kinds of row. The date constructor moves a base day by an offset
 * through Calendar, reads back year, month, day and weekday, and builds the label. The clock
 * constructor fills only the hour or the minute and its label. Fields a constructor does not set
 * stay 0, and listItem stays null when neither clock branch runs.
 */
package com.zenbefen.android.factory.widget;

import java.util.Calendar;

/**
 * One row of the date and time pickers: a day (year, month from 1, day, day of week) or an hour or
 * a minute of the clock, with the text the row shows.
 */
public class DateObject {
    /**
     * Indexed Sunday first, to match Calendar.DAY_OF_WEEK minus 1.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private int year;
    private int month;
    private int day;
    private int week;
    private int hour;
    private int minute;
    private String listItem;

    /** The day dayOffset days after year-month-day (month from 1). */
    public DateObject(int year, int month, int day, int dayOffset) {
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time of day so only the given date is set.
        c.clear();
        c.set(year, month - 1, day);
        // Calendar carries across months and years: month 12, day 30 plus 3 gives month 1, day 2
        // of the next year.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so this yields 0 to 6 for WEEK.
        this.week = c.get(Calendar.DAY_OF_WEEK) - 1;
        // The month is unpadded, the day has two digits, then comes the weekday label: month 3,
        // day 5 shows 3 and 05.
        this.listItem = String.format("%d月%02d日 %s", this.month, this.day, WEEK[this.week]);
    }

    /** An hour row (isHourType, minute -1) or a minute row (hour -1); the value goes round the clock. */
    public DateObject(int hour, int minute, boolean isHourType) {
        // -1 in the chosen field means no value, leaving hour, minute and listItem unset.
        if (isHourType && hour != -1) {
            // Wraps round the clock: 25 gives 1.
            this.hour = hour % 24;
            this.listItem = String.format("%02d时", this.hour);
        } else if (!isHourType && minute != -1) {
            this.minute = minute % 60;
            this.listItem = String.format("%02d分", this.minute);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getListItem() {
        return listItem;
    }
}
