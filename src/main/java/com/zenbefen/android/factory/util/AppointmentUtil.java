/*
 * A booking is identified by the programme's title and start time, so two programmes sharing both
 * count as one booking. isOrder and cancelOrder share the same calendar lookup, while setOrder
 * writes a new event with that title and start.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;

import calendar.CalendarEvent;
import calendar.CalendarEvents;

import java.util.List;

/**
 * Programme bookings, kept as events of the system calendar: the programme's title at its start
 * (update_time, milliseconds), the module sign as the description, reminded at the start.
 */
public class AppointmentUtil {

    /**
     * An update_time that is null or not a number gives 0. Such a booking is then written and
     * looked up at time zero instead of failing.
     */
    private static long start(FavorBean bean) {
        try {
            return Long.parseLong(bean.getUpdate_time());
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<CalendarEvent> find(Context context, FavorBean bean) {
        if (context == null || bean == null) return null;
        // Null context or bean gives null, which isOrder and cancelOrder treat as no booking.
        return CalendarEvents.INSTANCE.queryEvents(context, bean.getTitle(), null, start(bean));
    }

    public static boolean isOrder(Context context, FavorBean bean) {
        List<CalendarEvent> events = find(context, bean);
        return events != null && !events.isEmpty();
    }

    /** Writes the booking; false when the calendar refused it. */
    public static boolean setOrder(Context context, String sign, FavorBean bean) {
        if (context == null || bean == null) return false;
        long start = start(bean);
        // A null title or sign is written as empty text. Any non-negative answer from the calendar
        // counts as success.
        return CalendarEvents.INSTANCE.insertEvent(context, bean.getTitle() == null ? "" : bean.getTitle(),
                sign == null ? "" : sign, start, start, 0) >= 0;
    }

    /** Deletes the booking's events; false when none was there or the calendar refused. */
    public static boolean cancelOrder(Context context, String sign, FavorBean bean) {
        List<CalendarEvent> events = find(context, bean);
        if (events == null || events.isEmpty()) return false;
        // Every event is tried even after a failure, and ok stays false once any delete fails.
        boolean ok = true;
        for (CalendarEvent event : events) {
            ok &= CalendarEvents.INSTANCE.deleteEvent(context, event.getId());
        }
        return ok;
    }
}
