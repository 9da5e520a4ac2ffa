/*
 * Registers the calendar component through CalendarProviderInitializer, which must make
 * CalendarProvider.INSTANCE the CalendarManager handler. It then sends add, reminder and delete
 * requests through CommonMethods. Calendar permissions are granted and a fake provider is
 * registered under "com.android.calendar" first, so content-resolver writes land somewhere the
 * test controls.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.zenbefen.android.comp_calendarprovider.CalendarProviderInitializer;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.CalendarManager;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {

    @Test
    public void aPagesCalendarEventIsHandedToTheRegisteredCalendarProvider() {
        Application context = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The fake provider comes from core.CalendarEventsTest and answers the calendar authority
        // for this test.
        org.robolectric.Robolectric.setupContentProvider(core.CalendarEventsTest.FakeCalendarProvider.class, "com.android.calendar");
        new CalendarProviderInitializer().create(context);
        assertEquals(com.zenbefen.android.comp_calendarprovider.CalendarProvider.INSTANCE, CalendarManager.getHandler());

        // A start given as words and an empty end are expected to be refused.
        assertFalse(CommonMethods.Companion.addCalendarEvent(context, "Festival", "opening", "reader", "next week", ""));
        assertTrue(CommonMethods.Companion.addCalendarReminder(context, "Festival", "opening", "2026-12-24 19:30"));
        assertTrue(CommonMethods.Companion.addCalendarEvent(context, "Concert", "hall", "reader", "1798110000", "1798117200"));
        // Deleting the event just added succeeds once; the same delete again returns false because
        // nothing matches any more.
        assertTrue(CommonMethods.Companion.deleteCalendarEvent(context, "Concert", "hall", "reader", "1798110000", "1798117200"));
        assertFalse(CommonMethods.Companion.deleteCalendarEvent(context, "Concert", "hall", "reader", "1798110000", "1798117200"));
    }
}
